package net.evretro.hsjpro.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.launch.DictionaryLoader;
import net.evretro.hsjpro.model.result.DictionaryResult;
import net.evretro.hsjpro.model.result.GiftsTable;
import net.evretro.hsjpro.utils.JsonUtils;

/**
 * The server's dictionary: the values it sends under each key (DictionaryLoader fetches it at start).
 */
public class Dictionary {
    public static final Dictionary INSTANCE = new Dictionary();

    private final Map<String, Object> values = new HashMap<>();

    public synchronized void update(DictionaryResult result) {
        List<DictionaryResult.DataItem> items = result.getData();
        if (items == null) {
            return;
        }
        for (DictionaryResult.DataItem item : items) {
            values.put(item.getKey(), item.getValues());
        }
    }

    /** Whether the device makers' gift VIP package is offered (1) on their devices; the keys are this app's names. */
    public int getOppoGiftPackageValue() {
        return intValue("oppoGiftPackage");
    }

    public int getLenovoGiftPackageValue() {
        return intValue("lenovoGiftPackage");
    }

    public int getUgeeGiftPackageValue() {
        return intValue("ugeeGiftPackage");
    }

    public int getXiaomiGiftPackageValue() {
        return intValue("xiaomiGiftPackage");
    }

    public int getXppenGiftPackageValue() {
        return intValue("xppenGiftPackage");
    }

    /** The server's gift table (the list under "gifts"), or null when the dictionary holds none. */
    public GiftsTable getGiftTable() {
        Object table;
        synchronized (this) {
            table = values.get("gifts");
        }
        List<GiftsTable.GiftItem> gifts = table == null ? null
                : JsonUtils.parseList(JsonUtils.toJson(table), GiftsTable.GiftItem.class);
        if (gifts == null) {
            return null;
        }
        GiftsTable giftsTable = new GiftsTable();
        giftsTable.setGiftItems(new ArrayList<>(gifts));
        return giftsTable;
    }

    /** The gift with that id from the server's gift table (the list under "gifts"), or null. */
    public GiftsTable.GiftItem getGiftItemById(int id) {
        Object table;
        synchronized (this) {
            table = values.get("gifts");
        }
        if (table == null) {
            return null;
        }
        List<GiftsTable.GiftItem> gifts = JsonUtils.parseList(JsonUtils.toJson(table), GiftsTable.GiftItem.class);
        if (gifts != null) {
            for (GiftsTable.GiftItem gift : gifts) {
                if (gift.getId() == id) {
                    return gift;
                }
            }
        }
        return null;
    }

    private synchronized int intValue(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The start's two steps: drop what an earlier session held, then fetch the dictionary again. */
    public static class Loader {
        public static void prepare() {
            synchronized (INSTANCE) {
                INSTANCE.values.clear();
            }
        }

        public static void load() {
            DictionaryLoader.getInstance().loadDictionary(null);
        }
    }
}
