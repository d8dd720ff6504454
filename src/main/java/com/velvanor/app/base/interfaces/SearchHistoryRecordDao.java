/*
 * Contract for a store of search history strings: insert one text, read all, delete all, and test
 * whether a text is already stored.
 */
package com.velvanor.app.base.interfaces;

import java.util.List;

public interface SearchHistoryRecordDao {

    /**
     * 存储历史记录数据
     */
    public void insertHistoryData(String text);

    /**
     * 读取所有历史记录数据
     */
    public List<String> getAllHistoryData();

    /**
     * 删除历史记录数据
     */
    public void deleteAllHistoryData();

    /**
     * 判断数据是否已存储过
     */
    public boolean isSaved(String text);
}
