package net.evretro.hsjpro.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import net.evretro.hsjpro.R;

public final class ColorfulTheme {

    private ColorfulBuilder builder;

    public void setTheme(int uiMode) {
        builder.applyTheme(uiMode);
    }

    private ColorfulTheme(ColorfulBuilder builder) {
        super();
        this.builder = builder;
    }

    public static class ColorfulBuilder {

        Activity activity;
        Set<ViewSetter> setters = new HashSet<>();
        Set<ThemeChangeListener> listeners = new HashSet<>();


        public ColorfulBuilder(Activity activity) {
            super();
            this.activity = activity;
        }

        private View findView(int id) {
            return activity.findViewById(id);
        }

        private void notifyThemeChanged(int uiMode) {
            Resources.Theme newTheme = activity.getTheme();
            for (ViewSetter setter : setters) {
                setter.applyTheme(newTheme, uiMode);
            }
            for (ThemeChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onUiModeChange(newTheme, uiMode);
                }
            }
        }

        public ColorfulBuilder addBackground(View view, int attr, int res) {
            ViewSetter setter = new BackgroundDrawableSetter(view, attr, res);
            setters.add(setter);
            return this;
        }

        public ColorfulBuilder addListener(ThemeChangeListener themeChangeListener) {
            if (themeChangeListener != null) {
                listeners.add(themeChangeListener);
            }
            return this;
        }

        public ColorfulBuilder addListeners(ThemeChangeListener... themeChangeListeners) {
            for (ThemeChangeListener listener : themeChangeListeners) {
                if (listener != null) {
                    listeners.add(listener);
                }
            }
            return this;
        }

        public ColorfulBuilder addBackgroundColor(int attr, int... ids) {
            for (int id : ids) {
                ViewSetter setter = new BackgroundColorSetter(findView(id), attr);
                setters.add(setter);
            }
            return this;
        }

        public ColorfulBuilder addRadioButtonTint(int attr, RadioButton... radioButtons) {
            for (RadioButton radioButton : radioButtons) {
                ViewSetter setter = new RadioButtonTintSetter(radioButton, attr);
                setters.add(setter);
            }
            return this;
        }

        public ColorfulBuilder addBackgroundColor(int attr, View... views) {
            for (View view : views) {
                ViewSetter setter = new BackgroundColorSetter(view, attr);
                setters.add(setter);
            }
            return this;
        }

        public ColorfulTheme build() {
            return new ColorfulTheme(this);
        }

        protected void applyTheme(int uiMode) {
            activity.setTheme(uiMode == UiMode.NIGHT.ordinal() ? R.style.AppTheme_Night : R.style.AppTheme);
            notifyThemeChanged(uiMode);
        }


        public ColorfulBuilder addTextColor(TextView view, int attr) {
            ViewSetter setter = new TextColorSetter(view, attr);
            setters.add(setter);
            return this;
        }

        public ColorfulBuilder addTextColor(int attr, int... ids) {
            for (int id : ids) {
                TextView tv = (TextView) findView(id);
                ViewSetter setter = new TextColorSetter(tv, attr);
                setters.add(setter);
            }
            return this;
        }

        public ColorfulBuilder addCompoundDrawableTint(int attr, TextView... tvs) {
            for (TextView tv : tvs) {
                ViewSetter setter = new CompoundDrawableTintSetter(tv, attr);
                setters.add(setter);
            }
            return this;
        }


        public ColorfulBuilder addTextColor(int attr, TextView... views) {
            for (TextView view : views) {
                ViewSetter setter = new TextColorSetter(view, attr);
                setters.add(setter);
            }
            return this;
        }

        public ColorfulBuilder addImageTint(int attr, int... ids) {
            for (int id : ids) {
                View view = findView(id);
                ViewSetter setter = new ThemeIconTinter(view, attr);
                setters.add(setter);
            }
            return this;
        }

        public ColorfulBuilder addImageTint(int attr, View... views) {
            for (View view : views) {
                ViewSetter setter = new ThemeIconTinter(view, attr);
                setters.add(setter);
            }
            return this;
        }

    }
}
