/*
 * Plain holder filled field by field by its user; there is no constructor, and every field is null
 * or 0 until set.
 */
package com.ralnelia.translator.l10.main.dialog;

import java.util.ArrayList;

/**
 * One answer row of QuestionNAnswerDialog: the answer's sentence id, its user-language segments
 * (DatabaseHelper.getDetail) and its other-language text.
 */
public class AnswerItems {
	public int ID;
	public ArrayList<String[]> USER_TEXT;
	public String TARGET_TEXT;
}
