/*
 * Wraps a context with its own database and resource helpers and applies a stored language
 * preference by changing the default locale and the context's resource configuration.
 */
package com.fenrerex.oafmessanger;

import android.content.Context;
import android.content.res.Configuration;

import com.fenrerex.oafmessanger.dbess.Dbcluzz;
import com.fenrerex.oafmessanger.resources.Progressbar;
import com.fenrerex.oafmessanger.resources.Resocs;

import java.util.Locale;

public class Mainres {
    Dbcluzz databaseAccess;
    Resocs resocs;
    Progressbar progressbar;
    private Context mresContext;
    public Mainres(Context context) {
        this.mresContext = context;
        databaseAccess = new Dbcluzz(this.mresContext);
        resocs = new Resocs(this.mresContext);
    }
    public void stLanguage() {
        String usrglan = databaseAccess.gtUsrprefs("lang45268367AGE");
        // An empty stored value leaves the locale unchanged; otherwise the value is used as a
        // language code, so "en" would give Locale("en").
        if (usrglan.equalsIgnoreCase(""))return;
        Locale locar = new Locale(usrglan);
        // Both the JVM default locale and this context's resources are updated, so formatting and
        // resource lookups use the same language.
        Locale.setDefault(locar);
        Configuration conf = new Configuration();
        conf.locale = locar;
        mresContext.getResources().updateConfiguration(conf,mresContext.getResources().getDisplayMetrics());
    }
}
