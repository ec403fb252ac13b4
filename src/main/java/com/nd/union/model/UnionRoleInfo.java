package com.nd.union.model;

/**
 * Description: 角色对象<br>
 * <pre>
 * </pre>
 */
public class UnionRoleInfo {
    /**
     * 区服ID
     */
    public String serverId;
    /**
     * 游戏大区ID
     */
    public String zoneId;
    /**
     * 游戏角色ID(角色ID用于补偿,所以不支持区服互通)
     */
    public String roleId;
    /**
     * 游戏角色名
     */
    public String roleName;
    /**
     * 游戏角色等级
     */
    public String roleLevel;
    /**
     * 游戏角色VIP等级
     */
    public String roleVipLevel;
    /**
     * 游戏服务名
     */
    public String serverName;
    /**
     * 游戏大区名称
     */
    public String zoneName;
    /**
     * 游戏角色创建时间
     */
    public String roleCreateTime;
}
