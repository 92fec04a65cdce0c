/*
 * Jackson-bound result whose data holds a product list together with the owning user and a hasPriv
 * flag; unknown properties are ignored at both levels.
 */
package net.evretro.hsjpro.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductList extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        /**
         * Defaults to false when the JSON omits hasPriv.
         */
        private boolean hasPriv;
        private BaseUser user;
        /**
         * Elements are deserialized as ProductBean; the list is null, not empty, when the JSON has
         * no products.
         */
        private List<ProductBean> products;

        public List<ProductBean> getProducts() {
            return products;
        }

        public BaseUser getUser() {
            return user;
        }

        public boolean isHasPriv() {
            return hasPriv;
        }

        public void setHasPriv(boolean hasPriv) {
            this.hasPriv = hasPriv;
        }

        public void setProducts(List<ProductBean> products) {
            this.products = products;
        }

        public void setUser(BaseUser user) {
            this.user = user;
        }
    }
}
