package com.nd.union.model;

/**
 * Description:  App事件类型，用于暴露给游戏上报游戏事件使用<br>
 * <pre>
 */

public interface AppEventType {

    /**
     * 进入游戏的事件
     */
    String ENTER_GAME = "enter_game";
    /**
     * 创建角色的事件
     */
    String CREATE_ROLE = "create_role";

    /**
     * 事件：角色升级
     */
    String UPGRADE_LEVEL = "upgrade_level";
}
