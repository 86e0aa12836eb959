/*
 * Describes one tab bar entry: a display name, an icon resource, a numeric id and a type code
 * saying which target is used (an Activity, Fragment or View class, a Uri class, or an Intent).
 * The constructors set only name, type, icon and, optionally, id. Targets are attached afterwards
 * through setters, as ModuleUtil does with setFragment and setId.
 */
package cn.com.gartarex.yellowiptv.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

public class Module {

    /**
     * Type codes stored in type; ModuleUtil builds only MODULE_TYPE_FRAGMENT modules.
     */
    public static final int MODULE_TYPE_ACTIVITY = 0;
    public static final int MODULE_TYPE_FRAGMENT = 1;
    public static final int MODULE_TYPE_VIEW = 2;
    public static final int MODULE_TYPE_URI = 10;

    private String name;
    private int type;
    private int id;
    private int icon;
    /**
     * Defaults to 0; no constructor sets it.
     */
    private int auth;

    /**
     * Each target field starts as null; ModuleUtil fills in only fragment.
     */
    private Class<? extends Activity> activity;
    private Class<? extends Fragment> fragment;
    private Class<? extends View> view;
    private Class<? extends Uri> uri;
    /**
     * Stays null unless setIntent is called; no constructor takes an Intent.
     */
    private Intent intent;

    public Module() {
        super();
    }

    public Module(String name, int type, int icon) {
        super();
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    /**
     * Delegates to the three-argument constructor, so id is 0 whenever that constructor is used
     * directly.
     */
    public Module(String name, int type, int icon, int id) {
        this(name, type, icon);
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public void setActivity(Class<? extends Activity> activity) {
        this.activity = activity;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public void setFragment(Class<? extends Fragment> fragment) {
        this.fragment = fragment;
    }

    public Class<? extends View> getView() {
        return this.view;
    }

    public void setView(Class<? extends View> view) {
        this.view = view;
    }

    public Class<? extends Uri> getUri() {
        return uri;
    }

    public void setUri(Class<? extends Uri> uri) {
        this.uri = uri;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }
}
