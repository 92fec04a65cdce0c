/*
 * Wraps another RecyclerView adapter, passing counts, view types, ids and lifecycle calls through
 * to it, and adds optional item clicks and swipe menus. When a menu creator is set,
 * onCreateViewHolder nests the inner holder's item view inside an inflated SwipeMenuLayout, lets
 * the creator fill the left and right menus, and writes the layout into a holder field found by
 * reflection. Binding walks the layout's menu views, binds them to the holder, may relabel a menu
 * button, and then delegates to the inner adapter. The click listener, menu creator and menu item
 * listener are read only when holders are created.
 */
package net.evretro.hsjpro.views.swipeRecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.LayerItemAdapter;

import codec.StringDecoder;

import swipemenu.AudioFileUtil;
import swipemenu.CurveMoveAction;
import swipemenu.OnItemClickListener;
import swipemenu.SwipeListener;
import swipemenu.SwipeMenu;

import UiUtils.ResourceStrings;

public class SwipeAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All data and lifecycle calls are delegated here, and positions map one to one onto this
     * adapter.
     */
    public RecyclerView.Adapter wrappedAdapter;
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;
    public CurveMoveAction menuCreator;
    public AudioFileUtil menuItemListener;
    public SwipeListener menuSwipeListener;

    /**
     * Only the value 1 turns on relabeling of the menu button in the payload bind.
     */
    public int swipeMode = 1;

    public SwipeAdapterWrapper(Context context, RecyclerView.Adapter adapter, int mode) {
        inflater = LayoutInflater.from(context);
        wrappedAdapter = adapter;
        swipeMode = mode;
    }

    /**
     * RecyclerView calls the payload overload, which is overridden below, so all binding happens
     * there and this overload does nothing.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final RecyclerView.ViewHolder viewHolder = wrappedAdapter.onCreateViewHolder(viewGroup, i);

        if (itemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects moves since the holder
                    // was created.
                    itemClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                }
            });
        }

        // Without a menu creator, the inner holder is returned unchanged: no swipe layout and no
        // reflection.
        if (menuCreator == null) {
            return viewHolder;
        }
        final SwipeMenuLayout swipeLayout = (SwipeMenuLayout) inflater.inflate(R.layout.recycler_swipe_view_item, viewGroup, false);
        SwipeMenu leftMenu = new SwipeMenu(swipeLayout, i);
        SwipeMenu rightMenu = new SwipeMenu(swipeLayout, i);
        // The menuPosition argument is replaced by the holder's current adapter position, and
        // menuSwipeListener is read at click time, so it can be set after creation.
        swipeLayout.setSwipeListener(new SwipeListener() {
            @Override
            public void onMenuClick(MenuType menuType, int menuPosition) {
                if (menuSwipeListener != null) {
                    menuSwipeListener.onMenuClick(menuType, viewHolder.getAdapterPosition());
                }
            }
        });
        // Runs once per created holder with its view type, so menus can differ by type but not by
        // position.
        menuCreator.onCreateMenu(leftMenu, rightMenu, i);

        int leftMenuSize = leftMenu.getMenuItems().size();
        // An empty menu leaves that side's view unconfigured; the last argument is 1 for the left
        // side and -1 for the right.
        if (leftMenuSize > 0) {
            SwipeMenuView swipeLeftView = (SwipeMenuView) swipeLayout.findViewById(R.id.swipe_left);
            swipeLeftView.setOrientation(leftMenu.getOrientation());
            swipeLeftView.createMenu(leftMenu, swipeLayout, menuItemListener, 1);
        }
        int rightMenuSize = rightMenu.getMenuItems().size();
        if (rightMenuSize > 0) {
            SwipeMenuView swipeRightView = (SwipeMenuView) swipeLayout.findViewById(R.id.swipe_right);
            swipeRightView.setOrientation(rightMenu.getOrientation());
            swipeRightView.createMenu(rightMenu, swipeLayout, menuItemListener, -1);
        }

        ViewGroup swipeContentView = swipeLayout.findViewById(R.id.swipe_content);
        // The inner item view must not already have a parent, or addView throws.
        swipeContentView.addView(viewHolder.itemView);

        try {
            // The field is looked up on the topmost class below Object in the holder's hierarchy,
            // because getDeclaredField sees only fields declared directly on one class.
            Class vhClass = getBaseClass(viewHolder.getClass());
            Field field = vhClass.getDeclaredField(StringDecoder.decode("AQcPHSQGBAc="));
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            field.set(viewHolder, swipeLayout);
        } catch (Exception e) {
            // Any reflection failure is only printed, and the holder is still returned with its
            // view nested in the swipe layout.
            e.printStackTrace();
        }

        return viewHolder;
    }

    /**
     * For a holder class MyHolder that extends RecyclerView.ViewHolder, this returns
     * RecyclerView.ViewHolder; passing Object itself returns Object.
     */
    public final Class<?> getBaseClass(Class<?> clazz) {
        Class clzSuper = clazz.getSuperclass();
        if (!(clzSuper == null || clzSuper.equals(Object.class))) {
            return getBaseClass(clzSuper);
        }
        return clazz;
    }

    /**
     * Only a LayerItemAdapter supplies a count; any other inner adapter counts as one layer, which
     * decides the button label during bind.
     */
    public int getLayerCount() {
        if (wrappedAdapter instanceof LayerItemAdapter) {
            return ((LayerItemAdapter) wrappedAdapter).getLayerCount();
        }
        return 1;
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers are registered on the wrapper itself; nothing here registers them on the inner
        // adapter.
        super.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull final RecyclerView.ViewHolder holder) {
        holder.getAdapterPosition();
        // The holder here is the inner adapter's own holder, so its answer decides whether the
        // view may be recycled.
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder holder) {
        holder.getAdapterPosition();
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        holder.getAdapterPosition();
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
        holder.getAdapterPosition();
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> payloads) {
        // Holders created without a menu creator are not SwipeMenuLayouts and go straight to the
        // inner bind.
        if (viewHolder.itemView instanceof SwipeMenuLayout) {
            SwipeMenuLayout swipeLayout = (SwipeMenuLayout) viewHolder.itemView;
            int count = swipeLayout.getChildCount();
            SwipeMenuView swipeMenuView = null;
            for (int h = 0; h < count; h++) {
                View v = swipeLayout.getChildAt(h);
                if (v instanceof SwipeMenuView) {
                    swipeMenuView = (SwipeMenuView) v;
                    swipeMenuView.bindViewHolder(viewHolder);
                    // In mode 1, a LinearLayout whose id, written as decimal text, equals the
                    // decoded string has its first TextView relabeled.
                    if (swipeMode == 1) {
                        int count2 = swipeMenuView.getChildCount();
                        for (int h2 = 0; h2 < count2; h2++) {
                            View v2 = swipeMenuView.getChildAt(h2);
                            if ((v2 instanceof LinearLayout) &&
                                    StringDecoder.decode("WQ==").equals(String.valueOf(v2.getId()))) {
                                LinearLayout contentView = (LinearLayout) v2;
                                int count3 = contentView.getChildCount();
                                for (int h3 = 0; h3 < count3; h3++) {
                                    View v3 = contentView.getChildAt(h3);
                                    if (v3 instanceof TextView) {
                                        TextView textView = (TextView) v3;
                                        // View type 2 always shows delete. Otherwise, an inner
                                        // LayerItemAdapter with 1 layer shows clear layer data,
                                        // and one with 3 layers shows delete.
                                        if (getItemViewType(i) == 2) {
                                            textView.setText(ResourceStrings.getString(R.string.delete));
                                        } else {
                                            if (getLayerCount() == 1) {
                                                textView.setText(ResourceStrings.getString(R.string.clear_layer_data));
                                            } else {
                                                textView.setText(ResourceStrings.getString(R.string.delete));
                                            }
                                        }
                                        // Stops at the first TextView; the outer break stops at
                                        // the first matching LinearLayout in this menu view.
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The menu views are bound before the inner bind, and updateViewHolder runs after it,
            // but only on the last SwipeMenuView the loop found.
            wrappedAdapter.onBindViewHolder(viewHolder, i, payloads);
            if (swipeMenuView != null) {
                swipeMenuView.updateViewHolder();
            }
        } else {
            wrappedAdapter.onBindViewHolder(viewHolder, i, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // The count has no extra positions, so the positions used here are the inner adapter's
        // positions.
        return getInnerItemCount();
    }

    public final int getInnerItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int i) {
        // The inner view type is the value passed as i to onCreateViewHolder and handed to
        // SwipeMenu and the menu creator.
        return wrappedAdapter.getItemViewType(i);
    }

    @Override
    public long getItemId(int i) {
        return wrappedAdapter.getItemId(i);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void setMenuCreator(CurveMoveAction menuCreator) {
        // Affects only holders created after this call, since the creator is read in
        // onCreateViewHolder.
        this.menuCreator = menuCreator;
    }

    public void setMenuItemListener(AudioFileUtil menuItemListener) {
        // Passed into the menu views at creation, so it must be set before the holders are
        // created.
        this.menuItemListener = menuItemListener;
    }


    public void setMenuSwipeListener(SwipeListener menuSwipeListener) {
        this.menuSwipeListener = menuSwipeListener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        // Checked only in onCreateViewHolder, so holders that already exist keep their previous
        // click behaviour.
        itemClickListener = listener;
    }
}
