/*
 * Chooses per-language drawable ids for the animation, the info text and the two banner images.
 * The choice depends on DTO's user language. getInstance recomputes the static fields on every
 * call, so it must run after the language is set and before the fields are read. The instance
 * itself holds no data.
 */
package com.ralnelia.translator.l10.main;

import com.ralnelia.interpreter.cjk.R;

public class AppDrawables {

	/**
	 * Shared static resource ids. They stay 0 until a language from 1 to 10 is applied, and any
	 * other language leaves the previous values in place.
	 */
	public static int ANIMATION_DRAWABLE, INFO_TEXT_DRAWABLE, BANNER_DRAWABLE, M_RECT_BANNER_DRAWABLE;
	/**
	 * Created eagerly; getInstance always returns this same object.
	 */
	private static AppDrawables APPDRAWABLES = new AppDrawables();
	
	
	public static AppDrawables getInstance() {
	
		getDrawables();

		return APPDRAWABLES;
	}

	private AppDrawables() {

	}

	/**
	 * Languages 1 to 3 get their own banners. Languages 4 to 10 get their own animation and info
	 * images but reuse the English banners; for example, language 6 gives text_ani_deu with
	 * ts_banner_eng. The default branch changes nothing.
	 */
	private static void getDrawables() {
		switch (DTO.getUser_lang()) {
		case 1:
			ANIMATION_DRAWABLE = R.drawable.text_ani_kor;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_kor;
			BANNER_DRAWABLE = R.drawable.ts_banner_kor;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_kor;
			break;
		case 2:
			ANIMATION_DRAWABLE = R.drawable.text_ani_eng;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_eng;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 3:
			ANIMATION_DRAWABLE = R.drawable.text_ani_jap;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_jap;
			BANNER_DRAWABLE = R.drawable.ts_banner_jap;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_jap;
			break;
		case 4:
			ANIMATION_DRAWABLE = R.drawable.text_ani_chi;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_chi;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 5:
			ANIMATION_DRAWABLE = R.drawable.text_ani_fra;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_fra;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 6:
			ANIMATION_DRAWABLE = R.drawable.text_ani_deu;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_deu;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 7:
			ANIMATION_DRAWABLE = R.drawable.text_ani_esp;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_esp;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 8:
			ANIMATION_DRAWABLE = R.drawable.text_ani_tha;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_tha;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 9:
			ANIMATION_DRAWABLE = R.drawable.text_ani_vnm;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_vnm;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		case 10:
			ANIMATION_DRAWABLE = R.drawable.text_ani_idn;
			INFO_TEXT_DRAWABLE = R.drawable.text_info_idn;
			BANNER_DRAWABLE = R.drawable.ts_banner_eng;
			M_RECT_BANNER_DRAWABLE = R.drawable.ts_rect_banner_eng;
			break;
		default:

			break;
		}

	}

	
}
