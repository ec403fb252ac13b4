package com.nd.union.model;

/**
 * 支付信息类
 */
public class UnionPayInfo {

    /**
     * 填的是应用内商品定义的序号id
     *(每个支付金额点，都要有一个相应的id，此id对应的支付金额必须与amount一致)
     */
    public String productId;
    /**
     * 订单金额
     */
    public long amount;
    /**
     * 所购买的商品单价（必须与amount相匹配，单位分）
     */
    public long price;
    /**
     * 商品名
     */
    public String productName;
    /**
     * 货币类型。CNY表示人民币
     */
    public String currency;
    /**
     * 商品描述
     */
    public String description;
    /**
     * 产品数量
     */
    public long count;
    /**
     * 自定义透传数据
     */
    public String extra;
    /**
     * 游戏方的订单id
     */
    public String orderId;
    /**
     * 区服ID
     */
    public String serverId;
    /**
     * 游戏角色ID
     */
    public String roleId;
    /**
     * 游戏区服名称+游戏角色名称
     */
    public String region;
    /**
     * 计价单位(VIP,月卡,体力等）
     */
    public String productUnit;
}
