package com.meltavex.meltavex2.features.catalog.presentation

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.media.MultimediaType

/**
 * Icon of a lesson row: the kind of media of a media lesson (a passed web based training gets
 * its own icon), otherwise a folder.
 */
@BindingAdapter("mediaType", "passed")
fun bindLessonIcon(view: ImageView, mediaType: String?, passed: Boolean) {
    view.setImageResource(
        when (mediaType) {
            MultimediaType.EPUB.value -> R.drawable.ic_lesson_epub
            MultimediaType.VIDEO.value -> R.drawable.ic_lesson_video
            MultimediaType.ATTACHMENT.value -> R.drawable.ic_lesson_attachment
            MultimediaType.WEB_BASED_TRAINING.value ->
                if (passed) R.drawable.ic_lesson_wbt_passed else R.drawable.ic_lesson_wbt
            else -> R.drawable.ic_lesson_folder
        }
    )
}

/** Star of a card row: filled for a favourite. */
@BindingAdapter("favourite")
fun bindFavouriteIcon(view: ImageView, isFavourite: Boolean) {
    view.setImageResource(if (isFavourite) R.drawable.ic_menu_star_filled else R.drawable.ic_menu_star)
}
