/*
 * Holds one DHI row for a cow as four strings, stage_num, cattile_id, cowid and index, plus a
 * Statusing marker. The strings start empty and the status starts as Normal, so an untouched item
 * returns no null from its getters unless a setter stores null.
 */
package com.velvanor.app.base.ObjectClass;

public class MilkDhiData {

    private String stage_num="";                   //泌乳期
    private String cattile_id="";                  //耳号
    private String cowid="";
    private String index="";

    /**
     * Callers switch this to Adding or Error through setItem_status.
     */
    private Statusing item_status=Statusing.Normal;

    public void setIndex(String index) { this.index = index;}

    public String getIndex() { return index;}

    public void setStage_num(String stage_num){        this.stage_num=stage_num;}

    public void setCattile_id(String cattile_id){      this.cattile_id=cattile_id;}

    public void setCowid(String cowid){ this.cowid=cowid;}

    public String getStage_num(){ return stage_num; }

    public void setItem_status(Statusing item_status){ this.item_status=item_status;}

    public String getCattile_id(){   return cattile_id; }

    public String getCowid(){  return cowid; }

    public Statusing getItem_status(){ return item_status; }
}
