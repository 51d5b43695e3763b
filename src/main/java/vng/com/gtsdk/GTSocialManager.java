/*
 * Builds one SocialModule for each entry in the game's module list and passes lifecycle, logout
 * and activity-result calls on to them. Each module class is found by reflection from its
 * configured name, so it needs a class that follows the naming pattern and has an (Activity,
 * JSONObject) constructor. Modules handed out by either getModule are recorded in
 * listSocialActive, and only those receive onActivityResult. clearSocialActive empties that list.
 * INIT must run before the static getModule, because that method reads shared.modules.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.social.SocialModule;

public class GTSocialManager {
    private SocialModule[] modules;
    /**
     * Holds no duplicates, because addSocialActive checks contains before adding.
     */
    public List<SocialModule> listSocialActive = new ArrayList<>();//Lưu lại các module social đang được dùng để chuyển activity result

    public static GTSocialManager shared;
    public GTSocialManager(Activity activity){
        try {
            JSONArray modules = GTSDK.shared.gameInfo.modules;
            // The array length equals the number of configured entries, kept in configuration
            // order.
            this.modules = new SocialModule[modules.length()];

            for (int i = 0; i < this.modules.length; i++) {
                JSONObject obj = modules.getJSONObject(i);
                String name = obj.getString("name");

                // For example, the name "Abc" resolves to
                // vng.com.gtsdk.gtabckit.social.GTAbcSocial; the package part is lowercased but
                // the class part keeps the configured case.
                Class<?> clazz = Class.forName("vng.com.gtsdk.gt" + name.toLowerCase() + "kit.social.GT" + name + "Social");
                Constructor<?> constructor = clazz.getConstructor(Activity.class, JSONObject.class);
                constructor.setAccessible(true);
                SocialModule module = (SocialModule) constructor.newInstance(activity, obj) ;
                // The configured name keeps its original case here; getModule(String) lowercases
                // it only when comparing.
                module.name = name;
                this.modules[i] = module;
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or constructor, stops the loop at that entry
            // and is passed to Utils.throwException.
            Utils.throwException(e);
        }
    }

    public static void INIT(Activity activity) {
        GTSocialManager.shared = new GTSocialManager(activity);
    }

    public static SocialModule getModule(Class module){
        for(SocialModule s : GTSocialManager.shared.modules){
            // Compares exact runtime classes, so asking for a superclass of a module does not
            // match it.
            if(s.getClass() == module){
                if(shared != null){
                    shared.addSocialActive(s);
                }
                return s;
            }
        }
        return null;
    }

    /**
     * Gọi hàm này để nhận activity rs từ các module social đang dùng
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each module is called inside its own try block, so one failing module does not keep the
        // result from the others.
        for (Object activeModule : listSocialActive) {
            try
            {
                ((SocialModule) activeModule).onActivityResult(requestCode, resultCode, data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    public static void clearSocialActive(){
        if (shared != null){
            List<SocialModule> provider = shared.listSocialActive;
            if (provider != null){
                provider.clear();
            }
        }
    }

    public void addSocialActive(SocialModule provider){
        // Skipping modules already in the list means each module is notified once per result.
        if (!listSocialActive.contains(provider)){
            listSocialActive.add(provider);
        }

    }


    public void onStart() {
        for (SocialModule module : modules) {
            module.onStart();
        }
    }

    public void onStop() {
        for (SocialModule module : modules) {
            module.onStop();
        }
    }

    public SocialModule getModule(String name) {
        // Both sides are lowercased, so "abc" matches a module configured as "Abc".
        name = name.toLowerCase();
        for (SocialModule module : modules) {
            if (module.name.toLowerCase().equals(name)) {
                addSocialActive(module);
                return module;
            }
        }

        return null;
    }

    public void logout() {
        for (SocialModule module : modules) {
            module.logout();
        }
    }
}
