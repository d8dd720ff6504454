/*
 * Stores one reminder tally as strings: a code, a Type label, and the total, handled and
 * not-handled counts. The only constructor takes all five values, so every instance starts with
 * each field set to the value passed in, and setters can replace any of them afterwards.
 */
package com.velvanor.app.base.ObjectClass;

public class RemindStatistic {

    private String Type;
    private String countAll;
    private String countHandle;
    private String countNotHandle;
    private String code;

    /**
     * Takes code first and Type second, in a different order from the fields. The counts are
     * stored as given: nothing checks that handled plus not handled equals the total, so "10",
     * "4", "5" is kept unchanged.
     */
    public RemindStatistic(String code,String Type, String countAll, String countHandle, String countNotHandle){
        this.code = code;
        this.Type = Type;
        this.countAll = countAll;
        this.countHandle = countHandle;
        this.countNotHandle = countNotHandle;

    }

    public  void  setType(String Type)
    {
        this.Type=Type;
    }

    public void setCountAll(String countAll)
    {
        this.countAll=countAll;
    }
    public void setCountNotHandle(String countNotHandle)
    {
        this.countNotHandle=countNotHandle;
    }

    public void setCountHandle(String countHandle)
    {
        this.countHandle=countHandle;
    }

    public void setCode(String code)
    {
        this.code=code;
    }

    public String getType()
    {
        return  Type;
    }
    public  String getCountAll()
    {
        return countAll;
    }
    public  String getCountHandle()
    {
        return countHandle;
    }
    public String getCountNotHandle()
    {
        return countNotHandle;
    }
    public String getCode()
    {
        return code;
    }
}
