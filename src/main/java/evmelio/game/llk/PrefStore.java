/*
 * Wraps the "config" SharedPreferences opened in mode 0, which is private mode. Each setter
 * commits synchronously and returns true, or prints the error and returns false. Every new
 * instance reloads the static lastAdDate, with an empty default, so the most recent constructor's
 * read is the one kept.
 */
package evmelio.game.llk;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
    public SharedPreferences prefs;
    public static String lastAdDate;

    public PrefStore(Context c) {
        prefs = c.getSharedPreferences("config", 0);
        lastAdDate = prefs.getString("lastAdDate", "");
    }

    public Boolean setInt(String key, int value){
        try{
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    public Boolean setBoolean(String key, Boolean value){
        try{
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }
}
