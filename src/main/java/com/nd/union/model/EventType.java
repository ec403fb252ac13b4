package com.nd.union.model;

/**
 * Description:  渠道上传数据的类型[此类取消]<br>
 */
@Deprecated
public enum EventType {
    /**
     * 进入游戏
     */
    ENTER_GAME,
    /**
     * 创建角色
     */
    CREATE_ROLE,
    /**
     * 角色升级
     */
    ROLE_UPGRADE
}
