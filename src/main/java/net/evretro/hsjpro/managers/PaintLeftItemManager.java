/*
 * Keeps, in one lazily created instance, the models for the paint screen's left-side tool items
 * and the subset marked as fast keys. loadItems starts from a saved tool-key config when it has
 * items and appends one model for each of twelve fixed types still missing, while getDefaultItems
 * builds four fixed models. getAllItems, getFastKeyItems and findItem put the defaults first, then
 * the loaded items, and cache the result in fields, so later calls return the same list objects.
 * updateFastKeyItems rebuilds the fast-key tail after the defaults from a list the caller passes.
 * The instance also exposes filter names from resources and a fixed order array.
 */
package net.evretro.hsjpro.managers;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.enums.PaintLeftItemType;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.model.result.ToolKeyResult;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.JsonUtils;

public class PaintLeftItemManager {
    private static PaintLeftItemManager instance;

    /**
     * Filled once by getDefaultItems with four models.
     */
    private ArrayList<PaintLeftItemModel> defaultItems = new ArrayList<>();
    /**
     * The defaults come first here, followed by the loaded items whose fast-key flag is set.
     */
    private ArrayList<PaintLeftItemModel> fastKeyItems = new ArrayList<>();
    /**
     * Replaced by the saved config's list when it is non-empty, then topped up by addItem.
     */
    private ArrayList<PaintLeftItemModel> itemModels = new ArrayList<>();
    /**
     * Defaults followed by loaded items, filled on first use and searched by findItem.
     */
    private ArrayList<PaintLeftItemModel> allItems = new ArrayList<>();
    private String[] filterTypes = null;
    /**
     * Thirteen values holding each of 0 to 12 exactly once.
     */
    private int[] filterOrder=null;

    private PaintLeftItemManager() {
        // The application instance must already be set up with its resources before the first
        // getInstance call.
        filterTypes = DrawApplication.getInstance().getResources().getStringArray(R.array.filter_type);
        filterOrder=new int[]{0,12,8,1,2,3,4,5,6,7,9,10,11};
    }

    /**
     * If the config is missing or empty, the current list is kept: empty on first use, or whatever
     * an earlier call left. Because addItem skips types already present, a saved list keeps its
     * own order and missing types go to the end. For example, a saved [BRUSH, UNDO] becomes
     * [BRUSH, UNDO, PAINT_MODE, REDO, …], and a second call adds nothing.
     */
    public ArrayList<PaintLeftItemModel> loadItems() {
        //优先读取本地文件
        ToolKeyResult toolKeyResult = JsonUtils.readFromAppFile(FileHelper.getToolKeyConfigPath(), ToolKeyResult.class);
        if (toolKeyResult != null) {
            if (toolKeyResult.getItemModels() != null&&toolKeyResult.getItemModels().size()>0)
                itemModels = toolKeyResult.getItemModels();
        }
        // PAINT_MODE is the only type added as a fast key, and its shape type is set only when the
        // model is new, so a saved model keeps its own.
        PaintLeftItemModel paintItemModel=addItem(PaintLeftItemType.PAINT_MODE, true);
        if(paintItemModel!=null)
           paintItemModel.setShapeType(1);

        addItem(PaintLeftItemType.UNDO, false);
        addItem(PaintLeftItemType.REDO, false);
        addItem(PaintLeftItemType.STABILIZER, false);
        addItem(PaintLeftItemType.SYMMETRY, false);
        addItem(PaintLeftItemType.FILTER, false);
        // A newly created brush model takes the user's saved paint mode as its shape type.
        PaintLeftItemModel paintItemModel1=addItem(PaintLeftItemType.BRUSH, false);
        if(paintItemModel1!=null)
        paintItemModel1.setShapeType(SettingsPrefs.getUserPaintMode());

        addItem(PaintLeftItemType.COLOR_PICKER, false);
        addItem(PaintLeftItemType.SELECTION, false);
        addItem(PaintLeftItemType.SHAPE, false);
        addItem(PaintLeftItemType.LAYER, false);
        addItem(PaintLeftItemType.GESTURE, false);

        return itemModels;
    }

    // returns null when an item of this type is already present
    private PaintLeftItemModel addItem(PaintLeftItemType paintLeftItemType, boolean shouInSetting) {
        // Enum constants are compared by identity, so the list holds at most one model of each
        // type added here.
        for (PaintLeftItemModel item : itemModels) {
            if (item.getType()== paintLeftItemType)
                return null;
        }
        PaintLeftItemModel model = new PaintLeftItemModel();
        model.setType(paintLeftItemType);
        model.setFastKey(shouInSetting);
        itemModels.add(model);

        return model;
    }

    /**
     * Built only while empty. loadItems returns itemModels itself, so this list holds the same
     * model objects, and changes to a model show up in findItem results.
     */
    private ArrayList<PaintLeftItemModel> getAllItems() {
        if (allItems.size() == 0) {
            allItems.addAll(getDefaultItems());
            allItems.addAll(loadItems());

        }

        return allItems;
    }

    public static PaintLeftItemManager getInstance() {
        if (instance == null) {
            instance = new PaintLeftItemManager();
        }
        return instance;
    }

    /**
     * All four are fast keys; COLOR is the only one without a corner mark on select.
     */
    private ArrayList<PaintLeftItemModel> getDefaultItems() {
        if (defaultItems.size() == 0) {
            PaintLeftItemModel blendItemModel = new PaintLeftItemModel();

            blendItemModel.setType(PaintLeftItemType.BLEND);
            blendItemModel.setShowCornerMarkWithSelect(true);
            blendItemModel.setFastKey(true);
            defaultItems.add(blendItemModel);

            PaintLeftItemModel opacityItemModel = new PaintLeftItemModel();
            opacityItemModel.setType(PaintLeftItemType.OPACITY);
            opacityItemModel.setShowCornerMarkWithSelect(true);
            opacityItemModel.setFastKey(true);
            defaultItems.add(opacityItemModel);

            PaintLeftItemModel brushSizeItemModel = new PaintLeftItemModel();
            brushSizeItemModel.setType(PaintLeftItemType.BRUSH_SIZE);
            brushSizeItemModel.setShowCornerMarkWithSelect(true);
            brushSizeItemModel.setFastKey(true);
            defaultItems.add(brushSizeItemModel);

            PaintLeftItemModel colorItemModel = new PaintLeftItemModel();
            colorItemModel.setType(PaintLeftItemType.COLOR);
            colorItemModel.setShowCornerMarkWithSelect(false);
            colorItemModel.setFastKey(true);
            defaultItems.add(colorItemModel);
        }

        return defaultItems;
    }

    public ArrayList<PaintLeftItemModel> getFastKeyItems() {
        // Built on the first call only; loadItems may also grow itemModels as a side effect.
        if (fastKeyItems.size() == 0) {
            fastKeyItems.addAll(getDefaultItems());
            ArrayList<PaintLeftItemModel> items = loadItems();
            for (int i = 0; i < items.size(); i++) {
                PaintLeftItemModel item = items.get(i);
                if (item.isFastKey()) {
                    fastKeyItems.add(items.get(i));
                }
            }
        }

        return fastKeyItems;
    }

    public ArrayList<PaintLeftItemModel> updateFastKeyItems(ArrayList<PaintLeftItemModel> items) {
        // On the first call the items argument is ignored and the list is built from the loaded
        // items instead.
        if (fastKeyItems.size() == 0)//如果是首次创建，则调用fastkey方法添加list
            return getFastKeyItems();

        //fastKeyItems清除掉getDefaultItems()后的所有元素
        if(fastKeyItems.size()> getDefaultItems().size()) {
            List<PaintLeftItemModel> subList = fastKeyItems.subList(getDefaultItems().size(), fastKeyItems.size());
            fastKeyItems.removeAll(subList);
        }

        // A null argument leaves only the defaults; for example, four defaults plus an argument
        // with two fast-key items gives six entries.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PaintLeftItemModel item = items.get(i);
                if (item.isFastKey()) {
                    fastKeyItems.add(items.get(i));
                }
            }
        }


        return fastKeyItems;
    }

    public String[] getFilterTypes() {
        return filterTypes;
    }

    public int[] getFilterOrder() {
        return filterOrder;
    }

    /**
     * Builds allItems on first use and returns the first model of the given type, so defaults are
     * matched before loaded items; it returns null when no model has that type.
     */
    public PaintLeftItemModel findItem(PaintLeftItemType paintLeftItemType) {
        if (allItems.size() == 0) {
            getAllItems();
        }

        if (allItems != null) {
            for (PaintLeftItemModel paintLeftItemModel : allItems) {
                if (paintLeftItemType == paintLeftItemModel.getType()) {
                    return paintLeftItemModel;
                }
            }
        }

        return null;
    }

}
