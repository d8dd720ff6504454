package com.velvanor.app.base.ObjectClass;

/**
 * MilkDhiData and MilkYieldData start their status fields at Normal.
 */
public enum  Statusing {
    Adding,//新增状态
    Error,//异常状态
    Normal,//普通状态
}
