/*
 * Maps learn selection rows, each pairing a category id with a learning method id, to
 * BYLearnSelection and back. The id and both foreign keys are handled here, and the rest is left
 * to the inherited mapObjectValues and putObjectValues.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYLearnSelection;

public class BYLearnSelectionRowMapper extends BYContentRowMapper implements BYRowMapper<BYLearnSelection> {

	public final static String COLUMN_ID = "learn_selection_id";

	public static final String COLUMN_FK_CATEGORY_ID = "fk_category_id";
	public static final String COLUMN_FK_LEARN_METHOD_ID = "fk_learn_method_id";

	@Override
	public BYLearnSelection createNewEntityFrom(final Cursor c) {

		BYLearnSelection learnSelection = new BYLearnSelection();

		long learn_selection_id = c.getLong(c.getColumnIndex(COLUMN_ID));
		long fk_category_id = c.getLong(c.getColumnIndex(COLUMN_FK_CATEGORY_ID));
		// The learn method id is read as an int, while the category id is a long.
		int fk_learn_method_id = c.getInt(c.getColumnIndex(COLUMN_FK_LEARN_METHOD_ID));
		
		learnSelection.setLearnSelectionId(learn_selection_id);
		learnSelection.setCategoryId(fk_category_id);
		learnSelection.setLearnMethodId(fk_learn_method_id);
		
		mapObjectValues(c, learnSelection);

		return learnSelection;
	}

	@Override
	public ContentValues createNewContentValuesFrom(BYLearnSelection object) {
		
		ContentValues values = new ContentValues();
		
		// Unlike the other mappers in this package, this one includes the row id in the written
		// values, so any insert or update using them also writes the object's current id.
		values.put(COLUMN_ID, object.getLearnSelectionId());
		values.put(COLUMN_FK_CATEGORY_ID, object.getCategoryId());
		values.put(COLUMN_FK_LEARN_METHOD_ID, object.getLearnMethodId());

		putObjectValues(values, object);

		return values;
	}
}
