/*
 * Groups small data holders that Jackson binds from JSON, each a static nested class with only the
 * implicit no-argument constructor, fields, setters and, for most fields, getters. Every holder
 * except UploadV2Model is annotated to skip JSON keys it has no property for, so extra keys in a
 * payload do not stop binding. None of the holders checks or converts its values: setters store
 * what they receive and getters return it, and list fields are returned as the same list object. A
 * key missing from the JSON leaves its field at the Java default or at the initial value given
 * here, because Jackson builds the object first and then sets only the keys that are present.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer class has no fields or methods of its own and only groups the holders; because each
 * nested class is static, it can be created without a JSModel instance.
 */
public class JSModel {

    /**
     * Product summary with cover address, title, owning user id, product id and a price range.
     * Both prices are kept as strings exactly as received, so any numeric comparison needs parsing
     * first.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProductInfoModel {

        private String coverUrl;
        private String maxPrice;
        private String minPrice;
        private  int productId;
        private String title;
        private int userId;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public int getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public int getUserId() {
            return userId;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * Message tied to a product and a target user id. A payload without leaveTime or showMessage
     * keeps the initial values 0 and true below, and product stays null when its key is absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LeaveMessageModel {

        private long leaveTime = 0;
        private ProductInfoModel product;
        /**
         * Starts as true, so only an explicit false in the JSON turns it off.
         */
        private boolean showMessage = true;
        private int toUserId;

        public long getLeaveTime() {
            return leaveTime;
        }

        public ProductInfoModel getProduct() {
            return product;
        }

        public int getToUserId() {
            return toUserId;
        }

        public boolean isShowMessage() {
            return showMessage;
        }

        public void setLeaveTime(long leaveTime) {
            this.leaveTime = leaveTime;
        }

        public void setProduct(ProductInfoModel product) {
            this.product = product;
        }

        public void setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
        }

        public void setToUserId(int toUserId) {
            this.toUserId = toUserId;
        }
    }

    /**
     * Image upload options: compressSize and maxSize as floats, rateW and rateH as ints, and
     * feedback held as an int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadImgRequest {

        private float compressSize;
        private int feedback;
        private float maxSize;
        private int rateH;
        private int rateW;

        public float getCompressSize() {
            return compressSize;
        }

        public float getMaxSize() {
            return maxSize;
        }

        public int getRateH() {
            return rateH;
        }

        public int getRateW() {
            return rateW;
        }

        /**
         * Returns the int feedback value under a boolean-style name. Jackson treats is-prefixed
         * methods as getters only when they return boolean, so binding this field goes through
         * setFeedback.
         */
        public int isFeedback() {
            return feedback;
        }

        public void setCompressSize(float compressSize) {
            this.compressSize = compressSize;
        }

        public void setFeedback(int feedback) {
            this.feedback = feedback;
        }

        public void setMaxSize(float maxSize) {
            this.maxSize = maxSize;
        }

        public void setRateH(int rateH) {
            this.rateH = rateH;
        }

        public void setRateW(int rateW) {
            this.rateW = rateW;
        }
    }

    /**
     * Result of an image upload: the stored file's url with its pixel width and height, both 0
     * when the response leaves them out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadImgModel {

        private int imgHeight;
        private int imgWidth;
        private String url;

        public int getImgHeight() {
            return imgHeight;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public String getUrl() {
            return url;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One entry of a template size check result: id, name and its minRam value as an int.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckTemplateSizeRetItem {
        private String id;
        private int minRam;
        private String name;

        public String getId() {
            return id;
        }

        public int getMinRam() {
            return minRam;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMinRam(int minRam) {
            this.minRam = minRam;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Template id and name with templateSize as a long, so sizes above Integer.MAX_VALUE
     * (2,147,483,647) still fit. Unlike CheckTemplateSizeRetItem, it carries a size instead of
     * minRam.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckTemplateSizeItem {
        private String id;
        private String name;
        private long templateSize;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getTemplateSize() {
            return templateSize;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTemplateSize(long templateSize) {
            this.templateSize = templateSize;
        }
    }

    /**
     * Order id with a list of template ids. The getter returns the held ArrayList itself, so a
     * caller's changes to it show up in this object; the list stays null when the key is absent,
     * and an empty JSON array gives an empty list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QueryTemplates {
        private int orderId;
        private ArrayList<String> templateIds;

        public int getOrderId() {
            return orderId;
        }

        public ArrayList<String> getTemplateIds() {
            return templateIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setTemplateIds(ArrayList<String> templateIds) {
            this.templateIds = templateIds;
        }
    }

    /**
     * Same shape as QueryTemplates, with brushIds in place of templateIds; the getter likewise
     * returns the held list itself.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QueryBrushes {
        private ArrayList<String> brushIds;
        private int orderId;

        public ArrayList<String> getBrushIds() {
            return brushIds;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setBrushIds(ArrayList<String> brushIds) {
            this.brushIds = brushIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * A file url paired with its order id. No field says whether the file is a brush or a
     * template, so that must come from the caller.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallBrushOrTemplate {

        private String fileUrl;
        private int orderId;

        public String getFileUrl() {
            return fileUrl;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * Typed as List rather than ArrayList, unlike the other id lists here, so setTemplateIds
     * accepts any List implementation. When Jackson builds the list from JSON, it supplies an
     * ArrayList.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallSuccessTemplates {
        private int orderId;
        private List<String> templateIds;

        public int getOrderId() {
            return orderId;
        }

        public List<String> getTemplateIds() {
            return templateIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setTemplateIds(List<String> templateIds) {
            this.templateIds = templateIds;
        }
    }

    /**
     * Same role as InstallSuccessTemplates for brush ids, but typed as ArrayList, so only
     * ArrayList instances can be set.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallSuccessBrushes {
        private ArrayList<String> brushIds;
        private int orderId;

        public ArrayList<String> getBrushIds() {
            return brushIds;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setBrushIds(ArrayList<String> brushIds) {
            this.brushIds = brushIds;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * User record with an int id, a name and an avatar string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiveVipUser {
        private String avatar;
        private int id;
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Earnings figures with cashableMoney and earnMoney as ints, plus rmbRate as a float and
     * worldCoinRate as an int. No conversion between these values happens in this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EarnMoney {

        private int cashableMoney;
        private int earnMoney;
        /**
         * The three booleans keep the is prefix in their property names. setIsPayPwdSeted makes
         * Jackson bind the JSON key isPayPwdSeted, and the getter isIsPayPwdSeted maps to the same
         * name; isPhoneSeted and isWxBinded work the same way.
         */
        private boolean isPayPwdSeted;
        private boolean isPhoneSeted;
        private boolean isWxBinded;
        private String realName;
        private float rmbRate;
        private int worldCoinRate;

        public int getCashableMoney() {
            return cashableMoney;
        }

        public int getEarnMoney() {
            return earnMoney;
        }

        public String getRealName() {
            return realName;
        }

        public float getRmbRate() {
            return rmbRate;
        }

        public int getWorldCoinRate() {
            return worldCoinRate;
        }

        public boolean isIsPayPwdSeted() {
            return isPayPwdSeted;
        }

        public boolean isIsPhoneSeted() {
            return isPhoneSeted;
        }

        public boolean isIsWxBinded() {
            return isWxBinded;
        }

        public void setCashableMoney(int cashableMoney) {
            this.cashableMoney = cashableMoney;
        }

        public void setEarnMoney(int earnMoney) {
            this.earnMoney = earnMoney;
        }

        public void setIsPayPwdSeted(boolean isPayPwdSeted) {
            this.isPayPwdSeted = isPayPwdSeted;
        }

        public void setIsPhoneSeted(boolean isPhoneSeted) {
            this.isPhoneSeted = isPhoneSeted;
        }

        public void setIsWxBinded(boolean isWxBinded) {
            this.isWxBinded = isWxBinded;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setRmbRate(float rmbRate) {
            this.rmbRate = rmbRate;
        }

        public void setWorldCoinRate(int worldCoinRate) {
            this.worldCoinRate = worldCoinRate;
        }
    }

    /**
     * Order data in which orderId and prepareId are strings while payType and price are ints. This
     * orderId is therefore a different type from the int orderId in the template and brush holders
     * above.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommodityOrder {
        private String orderId;
        private int payType;
        private String prepareId;
        private int price;

        public String getOrderId() {
            return orderId;
        }

        public int getPayType() {
            return payType;
        }

        public String getPrepareId() {
            return prepareId;
        }

        public int getPrice() {
            return price;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPrepareId(String prepareId) {
            this.prepareId = prepareId;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }

    /**
     * Share data for a product: image and url strings, productId and userId ints, and realName.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommodityShare {
        private String image;
        private int productId;
        private String realName;
        private String url;
        private int userId;

        public String getImage() {
            return image;
        }

        public int getProductId() {
            return productId;
        }

        public String getRealName() {
            return realName;
        }

        public String getUrl() {
            return url;
        }

        public int getUserId() {
            return userId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    /**
     * A draftPath with three separate lists. Nothing here keeps names, templateIds and
     * templateSize the same length.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadTemplateInfo {

        private String draftPath;
        private ArrayList<String> names;
        private ArrayList<String> templateIds;
        /**
         * Holds boxed Long values, so a null element in the JSON array stays a null entry in the
         * list.
         */
        private ArrayList<Long> templateSize;

        public String getDraftPath() {
            return draftPath;
        }

        public ArrayList<String> getNames() {
            return names;
        }

        public ArrayList<String> getTemplateIds() {
            return templateIds;
        }

        public ArrayList<Long> getTemplateSize() {
            return templateSize;
        }

        public void setDraftPath(String draftPath) {
            this.draftPath = draftPath;
        }

        public void setNames(ArrayList<String> names) {
            this.names = names;
        }

        public void setTemplateIds(ArrayList<String> templateIds) {
            this.templateIds = templateIds;
        }

        public void setTemplateSize(ArrayList<Long> templateSize) {
            this.templateSize = templateSize;
        }
    }

    /**
     * Brush data with a brushPath and two lists, brushIds and names, and no size list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadBrushInfo {

        private ArrayList<String> brushIds;
        private String brushPath;
        private ArrayList<String> names;

        public ArrayList<String> getBrushIds() {
            return brushIds;
        }

        public String getBrushPath() {
            return brushPath;
        }

        public ArrayList<String> getNames() {
            return names;
        }

        public void setBrushIds(ArrayList<String> brushIds) {
            this.brushIds = brushIds;
        }

        public void setBrushPath(String brushPath) {
            this.brushPath = brushPath;
        }

        public void setNames(ArrayList<String> names) {
            this.names = names;
        }
    }

    /**
     * Fields are package-private, and several use snake_case. Jackson takes property names from
     * the setters, so setCur_user_id binds the key cur_user_id and setDevice_brand binds
     * device_brand, while setDeviceId binds deviceId.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JSUserInfo {

        String avatar;
        String channel;
        /**
         * cur_user_id and userId are two separate ints; nothing in this class links or compares
         * them.
         */
        int cur_user_id;
        String device;
        String deviceId;
        String device_brand;
        String device_model;
        String nick;
        String os_version;
        String platform;
        String token;
        int userId;
        String version_code;

        public String getAvatar() {
            return avatar;
        }

        public String getChannel() {
            return channel;
        }

        public int getCur_user_id() {
            return cur_user_id;
        }

        public String getDevice() {
            return device;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDevice_brand() {
            return device_brand;
        }

        public String getDevice_model() {
            return device_model;
        }

        public String getNick() {
            return nick;
        }

        public String getOs_version() {
            return os_version;
        }

        public String getPlatform() {
            return platform;
        }

        public String getToken() {
            return token;
        }

        public int getUserId() {
            return userId;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setCur_user_id(int cur_user_id) {
            this.cur_user_id = cur_user_id;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDevice_brand(String device_brand) {
            this.device_brand = device_brand;
        }

        public void setDevice_model(String device_model) {
            this.device_model = device_model;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }
    }

    /**
     * Version data with verCode as an int and verName as a string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class JSVerInfo {

        int verCode;
        String verName;

        public int getVerCode() {
            return verCode;
        }

        public String getVerName() {
            return verName;
        }

        public void setVerCode(int verCode) {
            this.verCode = verCode;
        }

        public void setVerName(String verName) {
            this.verName = verName;
        }
    }


    /** Where an upload to the cloud desk goes in storage (scene, bucket, type, folder, file suffix) and its cover's. */
    public static class UploadV2Model {
        /**
         * This holder has no ignoreUnknown annotation, unlike the others above, so how unknown
         * JSON keys are handled depends on the ObjectMapper's own settings.
         */
        private int ossScene;
        private int ossBucket;
        private int ossType;
        private int space;
        private int maxCount;
        /**
         * suffix and folderName start as empty strings, so their getters return non-null values
         * unless null is passed to a setter.
         */
        private String suffix = "";
        private String folderName = "";
        /**
         * Nests another UploadV2Model for the cover file. It stays null until setCoverModel runs.
         */
        private UploadV2Model coverModel;

        /**
         * ossScene, ossBucket, ossType, space and maxCount have setters but no getters in this
         * class.
         */
        public void setOssScene(int ossScene) {
            this.ossScene = ossScene;
        }

        public void setOssBucket(int ossBucket) {
            this.ossBucket = ossBucket;
        }

        public void setOssType(int ossType) {
            this.ossType = ossType;
        }

        public void setSpace(int space) {
            this.space = space;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void setCoverModel(UploadV2Model coverModel) {
            this.coverModel = coverModel;
        }
    }
}
