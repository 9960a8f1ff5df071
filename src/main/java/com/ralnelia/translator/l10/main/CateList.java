package com.ralnelia.translator.l10.main;

import android.app.Activity;

public class CateList extends Activity {
}
