package net.evretro.hsjpro.model;

public class MemberPayQueryOrderModel
{
    /**
     *是否是以网页支付或者网页支付类型
     */
    private boolean isWebPay;
    /**
     * 是否点击了支付按钮
     */
    private boolean clickPayBtn=false;
    /**
     * 是否需要开始循环查询
     */
    private boolean needAutoQueryOrder=false;

    /**
     * 当前是否需要启动定时的循环查询
     */
    public boolean isNeedAutoQueryOrder()
    {
        return needAutoQueryOrder;
    }

    public boolean isWebPay()
    {
        return isWebPay;
    }

    /**
     * 释放
     */
    public void release()
    {
        clickPayBtn=false;
        needAutoQueryOrder=false;
    }

    public void setClickPayBtn(boolean clickPayBtn) {
        this.clickPayBtn = clickPayBtn;
    }
    /**
     * 设置 在true的时候只有已经点击按钮了，支持自动查询才生效
     */
    public void setNeedAutoQueryOrder(boolean needAutoQueryOrder)
    {
        this.needAutoQueryOrder = clickPayBtn && needAutoQueryOrder;
    }




    public void setWebPay(boolean webPay) {
        isWebPay = webPay;
    }
}
