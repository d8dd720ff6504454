/*
 * Holds one cow's full detail record as a flat set of strings plus three display flags, on top of
 * whatever CowDetail already carries. Each value is kept and returned unchanged by a plain getter
 * and setter pair. Nothing is parsed, computed or checked, so dates and day counts stay as text
 * and a reader must parse them itself. The action button fields and the photo and checkbox flags
 * live in the same object as the record values, so one instance carries both data and display
 * state.
 */
package com.velvanor.app.base.ObjectClass;

import java.io.Serializable;

/**
 * 牛只详情数据
 */
public class CowDetailBean extends CowDetail implements Serializable {
    /**
     * Java serialization writes the fields declared here. CowDetail's fields are included only if
     * CowDetail is itself Serializable. No serialVersionUID is declared, so adding, removing or
     * retyping a field changes the computed version, and streams written before that change then
     * fail to deserialize.
     */
    private String orgName;//组织名
    private String farmName;//农场名
    private String color;//颜色
    private String tag;//标签
    private String groupno;//卫生号
    private String registernumGroup;//群组号
    private String oldId;//原有id
    private String breed;//品种
    private String sex;
    private String registerStatus;//注册状态
    private String registerNumDairyassociation;//奶牛协会注册号
    private String birthDate;//出生日期
    /**
     * dayMonth and dayMonthText are two separate fields with separate setters. Neither is derived
     * from the other in this class.
     */
    private String dayMonth;//天数及月数
    /**
     * The note says this value is calculated automatically, but no calculation happens here. The
     * getter returns whatever string the caller last set, and null if none was set.
     */
    private String dayMonthText;//自动计算天数及月数
    private String semenDate;
    /**
     * calvingDays and toCalvingDays carry the same note but are distinct fields. Setting one
     * leaves the other as it was, so code that needs both in step must set both.
     */
    private String calvingDays;//距离分娩天数
    private String predictDryDate;//预计干乳时间
    private String cattleSource;//牛只来源
    private String gynecology;//生殖号
    private String lactationnum;//泌乳牛群号
    private String inseminationnum;//胎次
    private String postpartumDay;//产后天数
    private String dryDays;//干奶天数
    /**
     * The field name is all capitals, so its accessors are getEDC and setEDC rather than a
     * camel-case form.
     */
    private String EDC;//预产期
    private String calvingDate;
    private String milkDays;//泌乳天数
    private String toSemenDays;//距离输精天数
    private String toCalvingDays;//距离分娩天数
    private String toDryDays;//距离干乳天数
    private String cattlePhoto;
    private String recentlyLiuChanDayNumber;//最近一次流产距离天数
    private String recentlyRenJianFuDayNumber;//最近一次人工辅助距离天数
    //在各个页面中控制按钮visible字段
    private String weaningButton;//断奶按钮
    /**
     * Every button field is a String, not a boolean. This class stores the value unchanged and
     * applies no visibility rule, so the value that means shown or hidden is decided by the code
     * that reads it.
     */
    private String calvingButton;//分娩按钮
    private String dryMilkButton;//干乳按钮
    private String heatButton;//发情按钮
    private String inseminationButton;//输精按钮
    private String pregnancyInspectionButton;//妊检按钮
    private String abortionButton;//流产按钮
    private String changeGrpButton;//转群按钮
    private String exitButton;//填写离群信息按钮
    private String sicknessButton;//上报疾病按钮
    private String treatmentButton;//填写治疗按钮
    private String cureButton;//填写痊愈按钮
    /**
     * This is a boxed Boolean with no initializer, so it is null until setDefaultPhoto runs.
     * Unboxing the result of getDefaultPhoto in a condition before then throws
     * NullPointerException.
     */
    private Boolean isDefaultPhoto;
    /**
     * Both checkbox flags are primitives and start false. isChecked states that explicitly, and
     * this one gets it by default.
     */
    private boolean isShowCheckBox;
    private boolean isChecked=false;
    /**
     * Checkbox visibility and checked state are independent. Hiding the box leaves isChecked
     * unchanged, so a hidden row can still report itself as checked.
     */
    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * This setter does not clear isChecked. To discard selections when the checkbox is hidden,
     * call setChecked(false) as well.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns the boxed field directly, so the result may be null as well as true or false.
     */
    public Boolean getDefaultPhoto() {
        return isDefaultPhoto;
    }

    public void setDefaultPhoto(Boolean defaultPhoto) {
        isDefaultPhoto = defaultPhoto;
    }

    public String getCattlePhoto() {
        return cattlePhoto;
    }

    /**
     * The photo string is stored as given, with no check on its form. An empty string is kept as
     * empty, not turned into null.
     */
    public void setCattlePhoto(String cattlePhoto) {
        this.cattlePhoto = cattlePhoto;
    }

    // 品种--------
    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }
    //性别--------
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    //标签------
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    //上次配种日期------
    public String getSemenDate() {
        return semenDate;
    }

    /**
     * The date is kept as text. Nothing here recalculates toSemenDays or any other day count when
     * it changes.
     */
    public void setSemenDate(String semenDate) {
        this.semenDate = semenDate;
    }
    //距离分娩天数------
    public String getCalvingDays() {
        return calvingDays;
    }

    public void setCalvingDays(String calvingDays) {
        this.calvingDays = calvingDays;
    }
    //预计干乳时间------
    public String getPredictDryDate() {
        return predictDryDate;
    }

    public void setPredictDryDate(String predictDryDate) {
        this.predictDryDate = predictDryDate;
    }

    //获得来源------
    public String getCattleSource() {
        return cattleSource;
    }
    //设置牛只来源------
    public void setCattleSource(String cattleSource) {
        this.cattleSource = cattleSource;
    }
    //注册状态------
    public String getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }
    //出生日期------
    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }
    //干乳天数------
    public String getDryDays() {
        return dryDays;
    }

    public void setDryDays(String dryDays) {
        this.dryDays = dryDays;
    }
    //原id------
    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }
    //产后天数------
    public String getPostpartumDay() {
        return postpartumDay;
    }

    public void setPostpartumDay(String postpartumDay) {
        this.postpartumDay = postpartumDay;
    }
    //胎次------
    public String getInseminationnum() {
        return inseminationnum;
    }

    public void setInseminationnum(String inseminationnum) {
        this.inseminationnum = inseminationnum;
    }

    //组织名称------
    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    //农场名称------
    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    //泌乳天数------
    public String getMilkDays() {
        return milkDays;
    }

    public void setMilkDays(String milkDays) {
        this.milkDays = milkDays;
    }

    //距离输精天数------
    public String getToSemenDays() {
        return toSemenDays;
    }

    public void setToSemenDays(String toSemenDays) {
        this.toSemenDays = toSemenDays;
    }

    //生殖号------
    public String getGynecology() {
        return gynecology;
    }

    public void setGynecology(String gynecology) {
        this.gynecology = gynecology;
    }

    //动物当前天数及月数（仅文本--自动计算）------
    public String getDayMonthText() {
        return dayMonthText;
    }

    public void setDayMonthText(String dayMonthText) {
        this.dayMonthText = dayMonthText;
    }

    //牛只颜色------
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    //泌乳牛群号------
    public String getLactationnum() {
        return lactationnum;
    }

    public void setLactationnum(String lactationnum) {
        this.lactationnum = lactationnum;
    }

    //动物当前天数及月数------
    public String getDayMonth() {
        return dayMonth;
    }

    public void setDayMonth(String dayMonth) {
        this.dayMonth = dayMonth;
    }
    //预产期
    public String getEDC() {
        return EDC;
    }

    public void setEDC(String EDC) {
        this.EDC = EDC;
    }

    /**
     * calvingDate is independent of EDC and of the day-count fields. Setting it does not update
     * toCalvingDays, postpartumDay or milkDays.
     */
    public String getCalvingDate() {
        return calvingDate;
    }

    public void setCalvingDate(String calvingDate) {
        this.calvingDate = calvingDate;
    }

    //群组号------
    public String getRegisternumGroup() {
        return registernumGroup;
    }

    public void setRegisternumGroup(String registernumGroup) {
        this.registernumGroup = registernumGroup;
    }
    //距离分娩天数
    public String getToCalvingDays() {
        return toCalvingDays;
    }

    public void setToCalvingDays(String toCalvingDays) {
        this.toCalvingDays = toCalvingDays;
    }

    //距离干乳天数
    public String getToDryDays() {
        return toDryDays;
    }

    public void setToDryDays(String toDryDays) {
        this.toDryDays = toDryDays;
    }

    //断奶按钮
    public String getWeaningButton() {
        return weaningButton;
    }

    public void setWeaningButton(String weaningButton) {
        this.weaningButton = weaningButton;
    }
    //分娩按钮
    public String getCalvingButton() {
        return calvingButton;
    }

    public void setCalvingButton(String calvingButton) {
        this.calvingButton = calvingButton;
    }
    //干乳按钮
    public String getDryMilkButton() {
        return dryMilkButton;
    }

    public void setDryMilkButton(String dryMilkButton) {
        this.dryMilkButton = dryMilkButton;
    }
    //发情按钮
    public String getHeatButton() {
        return heatButton;
    }

    public void setHeatButton(String heatButton) {
        this.heatButton = heatButton;
    }
    //输精按钮
    public String getInseminationButton() {
        return inseminationButton;
    }

    public void setInseminationButton(String inseminationButton) {
        this.inseminationButton = inseminationButton;
    }
    //妊检按钮
    public String getPregnancyInspectionButton() {
        return pregnancyInspectionButton;
    }

    public void setPregnancyInspectionButton(String pregnancyInspectionButton) {
        this.pregnancyInspectionButton = pregnancyInspectionButton;
    }
    //流产按钮
    public String getAbortionButton() {
        return abortionButton;
    }

    public void setAbortionButton(String abortionButton) {
        this.abortionButton = abortionButton;
    }
    //转群按钮
    public String getChangeGrpButton() {
        return changeGrpButton;
    }

    public void setChangeGrpButton(String changeGrpButton) {
        this.changeGrpButton = changeGrpButton;
    }
    //填写离群信息
    public String getExitButton() {
        return exitButton;
    }

    public void setExitButton(String exitButton) {
        this.exitButton = exitButton;
    }
    //上报疾病
    public String getSicknessButton() {
        return sicknessButton;
    }

    public void setSicknessButton(String sicknessButton) {
        this.sicknessButton = sicknessButton;
    }
    //填写治疗
    public String getTreatmentButton() {
        return treatmentButton;
    }

    public void setTreatmentButton(String treatmentButton) {
        this.treatmentButton = treatmentButton;
    }
    //填写痊愈
    public String getCureButton() {
        return cureButton;
    }

    public void setCureButton(String cureButton) {
        this.cureButton = cureButton;
    }

    public String getRegisterNumDairyassociation() {
        return registerNumDairyassociation;
    }

    public void setRegisterNumDairyassociation(String registerNumDairyassociation) {
        this.registerNumDairyassociation = registerNumDairyassociation;
    }
    //距上次流产天数
    public String getRecentlyLiuChanDayNumber() {
        return recentlyLiuChanDayNumber;
    }

    public void setRecentlyLiuChanDayNumber(String recentlyLiuChanDayNumber) {
        this.recentlyLiuChanDayNumber = recentlyLiuChanDayNumber;
    }
    //距上次人工辅助天数
    public String getRecentlyRenJianFuDayNumber() {
        return recentlyRenJianFuDayNumber;
    }

    public void setRecentlyRenJianFuDayNumber(String recentlyRenJianFuDayNumber) {
        this.recentlyRenJianFuDayNumber = recentlyRenJianFuDayNumber;
    }

    /**
     * groupno and registernumGroup are separate fields with separate accessors. Writing one never
     * changes the other.
     */
    public String getGroupno() {
        return groupno;
    }

    public void setGroupno(String groupno) {
        this.groupno = groupno;
    }
}
