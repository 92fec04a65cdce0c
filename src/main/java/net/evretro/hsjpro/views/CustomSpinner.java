/*
 * Extends the AppCompat spinner so its dropdown can show grouped entries. A nested adapter
 * flattens group names and their items into one list, styles headers apart from items and marks
 * the selected row. On each performClick, the base class opens the popup first. A posted task then
 * reaches the popup's internal ListPopupWindow by reflection, clears its list background and
 * installs a click handler that ignores headers. Any failure in that task is logged and swallowed,
 * leaving the stock popup behavior in place.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

public class CustomSpinner extends AppCompatSpinner{
    public CustomSpinner(@NonNull Context context) {
        super(context);
    }

    public CustomSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void clearListBackgroundAndSetItemClickListener() {
        // Posted so it runs after super.performClick has shown the popup.
        post(()->{
            try {
                ListPopupWindow listPopupWindow =
                        (ListPopupWindow) com.mob.tools.utils.ReflectHelper.getInstanceField(this, StringDecoder.decode("BSMFAAcf"));
                listPopupWindow.getListView().setBackground(null);

                AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
                    // Header rows neither change the selection nor close the popup.
                    if (getAdapter() instanceof GroupedSpinnerAdapter && ((GroupedSpinnerAdapter) getAdapter()).isGroupHeader(position)) {
                        return;
                    }

                    setSelection(position);
                    // performItemClick runs only when a listener is registered, and only after the
                    // selection has already been set.
                    if (getOnItemClickListener() != null) {
                        performItemClick(view, position, getAdapter().getItemId(position));
                    }
                    listPopupWindow.dismiss();
                };
                listPopupWindow.setOnItemClickListener(listener);
                listPopupWindow.getListView().setOnItemClickListener(listener);

            } catch (Throwable e) {
                // Debug-level log only; the exception is not rethrown.
                Log.d(StringDecoder.decode("Cx8PEQAjCAMEKhIJGxUdDgUeDA=="), e.getMessage());
            }
        });

    }

    @Override
    public boolean performClick() {
        final boolean r = super.performClick();
        // Runs on every click, so the handler is reinstalled each time the dropdown opens.
        clearListBackgroundAndSetItemClickListener();
        return r;
    }

    /**
     * Rows come from displayItems rather than the array given to super; getItem, getCount and
     * getPosition all read that list.
     */
    public static class GroupedSpinnerAdapter extends ArrayAdapter<String> {
        public List<String> groupNames = new ArrayList<>();
        public List<String[]> groupItems = new ArrayList<>();
        public List<String> displayItems = new ArrayList<>();
        /**
         * Each dropdown row is compared with this spinner's current selection.
         */
        public final CustomSpinner owner;

        public Drawable selectedIcon;


        public GroupedSpinnerAdapter(@NonNull Context context, int resource, CustomSpinner owner) {
            // The one-element array only satisfies the constructor. A text-view id of 0 makes
            // ArrayAdapter treat the whole inflated resource as the TextView.
            super(context, resource, 0, new String[1]);

            this.owner = owner;

            this.selectedIcon = ContextCompat.getDrawable(context, R.mipmap.ic_xuanqu_select);
            // Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
            // variant, draws the icon at the drawable's own bounds.
            selectedIcon.setBounds(0,0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
        }

        /**
         * Example: addGroup("A", {"x","y"}) then addGroup("B", {"z"}) gives displayItems [A, x, y,
         * B, z], with headers at positions 0 and 3.
         */
        public void addGroup(String name, String[] items) {
            groupNames.add(name);
            groupItems.add(items);
            displayItems.add(name);
            displayItems.addAll(Arrays.asList(items));
        }

        @Override
        @Nullable
        public String getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public int getPosition(@Nullable String item) {
            // Duplicates resolve to their first occurrence; a string not in the list gives -1.
            return displayItems.indexOf(item);
        }

        @Nullable
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            boolean isHeader = isGroupHeader(position);

            View view = super.getDropDownView(position, convertView, parent);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(isHeader?14:12);
                ((TextView) view).setTypeface(Typeface.defaultFromStyle(isHeader ? Typeface.BOLD : Typeface.NORMAL));
                // Header rows are disabled and item rows enabled.
                view.setEnabled(!isHeader);
                // Only the row at the spinner's current selection gets the check icon. Other rows
                // have their drawables cleared, since a recycled view may still carry the icon.
                if (owner.getSelectedItemPosition() == position) {
                    ((TextView) view).setCompoundDrawables(null,null,selectedIcon,null);
                } else {
                    ((TextView) view).setCompoundDrawables(null,null,null,null);
                }
            }

            // Headers get the line foreground except the one at position 0, so in the example
            // above only B at 3 gets it. Item rows are cleared because a recycled view may have
            // been a header.
            if (!isHeader || position == 0) {
                clearHighlight(view);
            } else {
                setHighlight(view);
            }
            return view;
        }

        public final void setHighlight(View view){
            view.setForeground(ContextCompat.getDrawable(view.getContext(), R.drawable.text_view_line_bg));
        }

        public final void clearHighlight(View view){
            view.setForeground(null);
        }


        public boolean isGroupHeader(int position) {
            // Matching is by text, so any item whose string equals a group name is also treated as
            // a header.
            return groupNames.contains(getItem(position));
        }

        @Override
        public int getCount() {
            return displayItems.size();
        }
    }
}
