/*
 * Jackson-bound product entry with cover size and URL, a price range, tags and an owning user,
 * plus two nested types: BookBean with raw settings strings and HowUseBean with price and stock
 * per type. Unlike the other beans in this package it does not extend ResultBase; ProductList
 * carries a list of it. Unknown JSON properties are ignored, and absent ones leave fields at 0,
 * 0.0 or null.
 */
package net.evretro.hsjpro.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.evretro.hsjpro.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductBean {

    /**
     * Null unless the JSON includes a book object.
     */
    private BookBean book;
    private int chargeMethod;
    /**
     * Cover height and width arrive as separate ints; a missing one stays 0, which any
     * aspect-ratio computation from them has to handle.
     */
    private int coverHeight;
    private String coverUrl;
    private int coverWidth;
    private int currencyUnit;
    private int id;
    private int mainTagId;
    /**
     * maxPrice and minPrice are independent floats; nothing here checks that minPrice is not above
     * maxPrice.
     */
    private float maxPrice;
    private float minPrice;
    /**
     * Tag IDs stay one raw string, while mainTagId is an int; this class does not split the
     * string.
     */
    private String tagIds;
    private String title;
    /**
     * user and userId are filled separately from the JSON, and this class does not keep them
     * consistent.
     */
    private BaseUser user;
    private int userId;
    /**
     * Null, not an empty list, when the JSON omits howUse.
     */
    private List<HowUseBean> howUse;

    public BookBean getBook() {
        return book;
    }

    public int getChargeMethod() {
        return chargeMethod;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCurrencyUnit() {
        return currencyUnit;
    }

    public int getId() {
        return id;
    }

    public int getMainTagId() {
        return mainTagId;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public String getTagIds() {
        return tagIds;
    }

    public String getTitle() {
        return title;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public void setChargeMethod(int chargeMethod) {
        this.chargeMethod = chargeMethod;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCurrencyUnit(int currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMainTagId(int mainTagId) {
        this.mainTagId = mainTagId;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<HowUseBean> getHowUse() {
        return howUse;
    }

    public void setHowUse(List<HowUseBean> howUse) {
        this.howUse = howUse;
    }

    /**
     * Booking data; the time and cost settings are stored as raw strings for callers to parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BookBean {

        private String bookTimeSettings;
        private String createTime;
        private String customCostSettings;
        private int id;
        private int openSwitch;
        /**
         * productId comes straight from the JSON and is not checked against the enclosing
         * ProductBean's id.
         */
        private int productId;

        public String getBookTimeSettings() {
            return bookTimeSettings;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCustomCostSettings() {
            return customCostSettings;
        }

        public int getId() {
            return id;
        }

        public int getOpenSwitch() {
            return openSwitch;
        }

        public int getProductId() {
            return productId;
        }

        public void setBookTimeSettings(String bookTimeSettings) {
            this.bookTimeSettings = bookTimeSettings;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCustomCostSettings(String customCostSettings) {
            this.customCostSettings = customCostSettings;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOpenSwitch(int openSwitch) {
            this.openSwitch = openSwitch;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }
    }

    /**
     * One howUse entry, with its own price, stock and orgStock and an int type code.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HowUseBean {

        /**
         * Named type value 3; type is a plain int, so any other number also deserializes without
         * error.
         */
        public static final int COPYRIGHT = 3;

        private int id;
        private int orgStock;
        private float price;
        private int productId;
        /**
         * stock and orgStock are independent ints; nothing here keeps stock within orgStock or
         * above zero.
         */
        private int stock;
        private int type;

        public int getId() {
            return id;
        }

        public int getOrgStock() {
            return orgStock;
        }

        public float getPrice() {
            return price;
        }

        public int getProductId() {
            return productId;
        }

        public int getStock() {
            return stock;
        }

        public int getType() {
            return type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrgStock(int orgStock) {
            this.orgStock = orgStock;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
