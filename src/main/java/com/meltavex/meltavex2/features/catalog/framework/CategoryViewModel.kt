package com.meltavex.meltavex2.features.catalog.framework

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository
import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.framework.db.feature.FeatureDataSource
import com.meltavex.meltavex2.model.BYCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The category list of the catalog. Like the lesson list, a removed category is first hidden (the
 * user can undo) and deleted for good by remove; hidden categories stay out of every reload.
 */
class CategoryViewModel(application: Application) : AndroidViewModel(application) {

    private val getAllFeatures = GetAllFeatures(BYFeatureRepository(FeatureDataSource(application)))
    private val categoryDao get() = MeltaVex2.dataManager().categoryDAO

    val categories = MutableLiveData<List<BYCategoryDataModel>?>()
    private val hiddenCategories = mutableListOf<BYCategoryDataModel>()

    private val _dataIsLoading = MutableLiveData(true)
    val dataIsLoading: LiveData<Boolean> get() = _dataIsLoading

    /** Posted after each write so the screen reloads. */
    val changed = MutableLiveData<ConsumableValue<Boolean>>()
    val features = MutableLiveData<ConsumableValue<List<String>?>>()

    fun loadFeatures() {
        viewModelScope.launch(Dispatchers.IO) { features.postConsumedValue(getAllFeatures()) }
    }

    /**
     * The live categories (empty exam categories left out), each with its lesson counts.
     */
    fun loadCategories(sort: SortType?) {
        _dataIsLoading.value = categories.value == null
        viewModelScope.launch(Dispatchers.IO) {
            val loaded = categoryDao.loadCategories(true, true)
                .map { it.toDataModel() }
            withContext(Dispatchers.Main) {
                val list = loaded.filter { category -> hiddenCategories.none { it.categoryId == category.categoryId } }
                categories.postValue(sorted(list, sort))
                _dataIsLoading.postValue(false)
            }
        }
    }

    fun sort(list: List<BYCategoryDataModel>, sort: SortType) = categories.postValue(sorted(list, sort))

    fun hide(category: BYCategoryDataModel) {
        hiddenCategories.add(category)
        categories.postValue(categories.value.orEmpty() - category)
    }

    fun undoHideCategory(category: BYCategoryDataModel, position: Int) {
        hiddenCategories.remove(category)
        categories.postValue(categories.value.orEmpty().toMutableList().apply { add(position.coerceIn(0, size), category) })
    }

    fun remove(category: BYCategoryDataModel) = deleteCategories(mutableListOf(category))

    fun removeAllHiddenCategories() = deleteCategories(hiddenCategories.toMutableList())

    /**
     * Deletes the categories with their lessons and cards (flagged for the next upload).
     */
    fun deleteCategories(list: MutableList<BYCategoryDataModel>) {
        viewModelScope.launch(Dispatchers.IO) {
            categoryDao.deleteCategory(list.mapNotNull { categoryDao.loadCategoryForId(it.categoryId) })
            changed.postConsumedValue(true)
        }
    }

    /**
     * Creates a user category. A blank name is refused (false) and nothing is stored.
     */
    fun save(name: String): Boolean {
        if (name.isBlank()) return false
        viewModelScope.launch(Dispatchers.IO) {
            categoryDao.saveCategory(BYCategory().apply {
                this.name = name.trim()
                isChanged = true
                lastModified = System.currentTimeMillis()
            })
            changed.postConsumedValue(true)
        }
        return true
    }

    /**
     * Stores the model's name as the category's new name. A blank name is refused (false).
     */
    fun rename(category: BYCategoryDataModel): Boolean {
        if (category.name.isNullOrBlank()) return false
        viewModelScope.launch(Dispatchers.IO) {
            categoryDao.loadCategoryForId(category.categoryId)?.let {
                it.name = category.name.trim()
                it.isChanged = true
                it.lastModified = System.currentTimeMillis()
                categoryDao.updateCategory(it)
            }
            changed.postConsumedValue(true)
        }
        return true
    }

    private fun BYCategory.toDataModel(): BYCategoryDataModel {
        val type = when {
            isExamCategory -> CategoryType.EXAM
            isCommercialCategory -> CategoryType.COMMERCIAL
            else -> CategoryType.USER
        }
        val shown = if (isExamCategory) numExamLessons else MeltaVex2.dataManager().lessonDAO.loadLessons(this, false).size
        val total = if (isExamCategory) numExamLessons else numLessons
        return BYCategoryDataModel(categoryId, name.orEmpty(), type, lastModified, shown, total)
    }

    /**
     * By name (ignoring case) or last change; other orders keep the list as it is.
     */
    private fun sorted(list: List<BYCategoryDataModel>, sort: SortType?) = when (sort) {
        SortType.NAME_ASC -> list.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
        SortType.NAME_DESC -> list.sortedWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.name })
        SortType.LAST_MODIFIED_ASC -> list.sortedBy { it.lastModified }
        SortType.LAST_MODIFIED_DESC -> list.sortedByDescending { it.lastModified }
        else -> list
    }
}
