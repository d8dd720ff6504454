/*
 * Defines string keys for analytics events, grouped into save actions, work-page visits, reminder
 * pages, reminder saves, reminder outcomes and chart pages. Every field is an implicitly public
 * static final constant of an interface. The values are therefore inlined at compile time into
 * classes that use them, and changing a value requires recompiling those classes. Values are
 * case-sensitive and mix camelCase and snake_case suffixes, so they must be matched exactly as
 * written.
 */
package com.velvanor.app.base.ObjectClass;

/**
 * Declares no methods. Implementing it only brings the constants into scope; referring to them as
 * AmncAnalyticsActions.NAME works without implementing it.
 */
public interface AmncAnalyticsActions {
    /**
     * Save keys share the amnc_save_ prefix. Each of the 26 has a work-page key below with the
     * same suffix, e.g. amnc_save_calving and amnc_work_calving.
     */
    String AMNC_SAVE_ABORTION = "amnc_save_abortion";//流产保存
    String AMNC_SAVE_BAN_CATTLE = "amnc_save_banCattle";//禁用保存
    String AMNC_SAVE_CALVING = "amnc_save_calving";//产犊保存
    String AMNC_SAVE_BODY_CONDITION = "amnc_save_bodyCondition";//体况保存
    String AMNC_SAVE_BLIND_MILK = "amnc_save_blindMilk";//盲挤保存
    String AMNC_SAVE_CANCEL_BAN = "amnc_save_cancelBan";//取消禁配
    String AMNC_SAVE_CHAMFER = "amnc_save_chamfer";//修蹄保存
    String AMNC_SAVE_CURE = "amnc_save_cure";//治愈保存
    String AMNC_SAVE_DHI = "amnc_save_DHI";//DHI制样保存
    String AMNC_SAVE_DRY_MILK = "amnc_save_dryMilk";//干奶保存
    String AMNC_SAVE_WEANING = "amnc_save_weaning";//断奶保存
    String AMNC_SAVE_GROWTH_TEST = "amnc_save_growthTest";//生产性状保存
    String AMNC_SAVE_IMMUNE = "amnc_save_immune";//免疫保存
    String AMNC_SAVE_INSEMINATION = "amnc_save_insemination";//输精保存
    String AMNC_SAVE_MILK_ALL = "amnc_save_milk_all";//全群产奶量录入保存
    String AMNC_SAVE_MILK_YIELDE_INPUT = "amnc_save_milk_yielde_input";//个体产奶量录入保存
    String AMNC_SAVE_OUTLIER = "amnc_save_outlier";//异常牛保存
    String AMNC_SAVE_POSTNATAL = "amnc_save_postnatal";//产后记录保存
    String AMNC_SAVE_PREGNANCY = "amnc_save_pregnancy";//妊娠检查保存
    String AMNC_SAVE_QUARANTINE = "amnc_save_quarantine";//检疫保存
    String AMNC_SAVE_TONE_GROUP = "amnc_save_tone_group";//重调组保存
    String AMNC_SAVE_TREATMENT = "amnc_save_treatment";//治疗保存
    String AMNC_SAVE_VICE_MILK = "amnc_save_vice_milk";//辅助挤奶保存
    String AMNC_SAVE_OESTRUS = "amnc_save_oestrus";//发情保存
    String AMNC_SAVE_MORBIDITY = "amnc_save_morbidity";//疾病保存
    String AMNC_SAVE_SHOEING_CHECK = "amnc_save_shoeing_check";//装蹄检蹄保存


    /**
     * Work-page keys use the amnc_work_ prefix and the same suffixes as the save keys above, in
     * the same order.
     */
    String AMNC_WORK_ABORTION = "amnc_work_abortion";//流产页面
    String AMNC_WORK_BAN_CATTLE = "amnc_work_banCattle";//禁用页面
    String AMNC_WORK_CALVING = "amnc_work_calving";//产犊页面
    String AMNC_WORK_BODY_CONDITION = "amnc_work_bodyCondition";//体况页面
    String AMNC_WORK_BLIND_MILK = "amnc_work_blindMilk";//盲挤页面
    String AMNC_WORK_CANCEL_BAN = "amnc_work_cancelBan";//取消禁配
    String AMNC_WORK_CHAMFER = "amnc_work_chamfer";//修蹄页面
    String AMNC_WORK_CURE = "amnc_work_cure";//治愈页面
    String AMNC_WORK_DHI = "amnc_work_DHI";//DHI制样页面
    String AMNC_WORK_DRY_MILK = "amnc_work_dryMilk";//干奶页面
    String AMNC_WORK_WEANING = "amnc_work_weaning";//断奶页面
    String AMNC_WORK_GROWTH_TEST = "amnc_work_growthTest";//生产性状页面
    String AMNC_WORK_IMMUNE = "amnc_work_immune";//免疫页面
    String AMNC_WORK_INSEMINATION = "amnc_work_insemination";//输精页面
    String AMNC_WORK_MILK_ALL = "amnc_work_milk_all";//全群产奶量录入
    String AMNC_WORK_MILK_YIELDE_INPUT = "amnc_work_milk_yielde_input";//个体产奶量录入
    String AMNC_WORK_OUTLIER = "amnc_work_outlier";//异常牛页面
    String AMNC_WORK_POSTNATAL = "amnc_work_postnatal";//产后记录页面
    String AMNC_WORK_PREGNANCY = "amnc_work_pregnancy";//妊娠检查
    String AMNC_WORK_QUARANTINE = "amnc_work_quarantine";//检疫页面
    String AMNC_WORK_TONE_GROUP = "amnc_work_tone_group";//重调组页面
    String AMNC_WORK_TREATMENT = "amnc_work_treatment";//治疗页面
    String AMNC_WORK_VICE_MILK = "amnc_work_vice_milk";//辅助挤奶页面
    String AMNC_WORK_OESTRUS = "amnc_work_oestrus";//发情页面
    String AMNC_WORK_MORBIDITY = "amnc_work_morbidity";//疾病页面
    String AMNC_WORK_SHOEING_CHECK = "amnc_work_shoeing_check";//装蹄校蹄页面


    /**
     * Reminder keys drop the amnc_ prefix in their values even though the constant names keep
     * AMNC_, so a lookup must match the value, not the name.
     */
    String AMNC_REMIND_DRY_MILK = "remind_dryMilk";//干奶页面
    String AMNC_REMIND_GNRH = "remind_GnRh";//GNRH页面
    String AMNC_REMIND_ABORTION = "remind_abortion";//流产页面
    String AMNC_REMIND_CALVING = "remind_calving";//产犊页面
    String AMNC_REMIND_WEANING = "remind_weaning";//断奶页面
    String AMNC_REMIND_BODY_CONDITION = "remind_body_condition";//体况页面
    String AMNC_REMIND_PG = "remind_PG";//PG页面
    String AMNC_REMIND_POSTNATAL = "remind_postnatal";//产后记录页面
    String AMNC_REMIND_SHOEING_CHECK = "remind_shoeing_check";//装蹄校蹄页面
    String AMNC_REMIND_TONE_GROUP = "remind_tone_group";//重组调群页面
    String AMNC_REMIND_MORBIDITY = "remind_morbidity";//疾病页面
    /**
     * Has the same trailing comment as AMNC_REMIND_POSTNATAL but a distinct value,
     * remind_suggest_period, so the two are counted separately.
     */
    String AMNC_REMIND_SUGGEST_PERIOD = "remind_suggest_period";//产后记录页面
    String AMNC_REMIND_INSEMINATION = "remind_insemination";//输精页面
    String AMNC_REMIND_ALREADY_PRO = "remind_already_processed";//已处理页面
    String AMNC_REMIND_TO_COWDES = "remind_to_cow_des";//点击奶牛跳转奶牛详情
    String AMNC_REMIND_PREGNANCY_ADD = "remind_pregnancy_add";//待处理妊娠检查
    /**
     * The only key in this block without a trailing comment; its value pairs with
     * remind_pregnancy_add above.
     */
    String AMNC_REMIND_PREGNANCY_MINUS = "remind_pregnancy_minus";

    /**
     * Reminder save keys insert save_ after remind_, so each matches a reminder page key above,
     * e.g. remind_dryMilk and remind_save_dryMilk. 13 of the 17 reminder page keys have such a
     * save counterpart.
     */
    String AMNC_REMIND_SAVE_DRY_MILK = "remind_save_dryMilk";//干奶保存
    String AMNC_REMIND_SAVE_GNRH = "remind_save_GnRh";//GNRH保存
    String AMNC_REMIND_SAVE_ABORTION = "remind_save_abortion";//流产保存
    String AMNC_REMIND_SAVE_CALVING = "remind_save_calving";//产犊保存
    String AMNC_REMIND_SAVE_WEANING = "remind_save_weaning";//断奶保存
    String AMNC_REMIND_SAVE_BODY_CONDITION = "remind_save_body_condition";//体况保存
    String AMNC_REMIND_SAVE_PG = "remind_save_PG";//PG保存
    String AMNC_REMIND_SAVE_POSTNATAL = "remind_save_postnatal";//产后记录保存
    String AMNC_REMIND_SAVE_SHOEING_CHECK = "remind_save_shoeing_check";//装蹄校蹄保存
    String AMNC_REMIND_SAVE_TONE_GROUP = "remind_save_tone_group";//重组调群保存
    String AMNC_REMIND_SAVE_MORBIDITY = "remind_save_morbidity";//疾病保存
    String AMNC_REMIND_SAVE_SUGGEST_PERIOD = "remind_save_suggest_period";//产后记录保存
    String AMNC_REMIND_SAVE_INSEMINATION = "remind_save_insemination";//输精保存

    /**
     * Outcome keys for reminders closed without recording an event. The constant name spells
     * OESTURS while the value spells oestrus, so search by value when tracing usage.
     */
    String AMNC_REMIND_NO_OESTURS = "remind_no_oestrus";//未发情保存
    String AMNC_REMIND_NO_INSEMINATION = "remind_no_insemination";//未输精保存
    String AMNC_REMIND_NO_ABORTION = "remind_no_abortion";//未流产保存
    String AMNC_REMIND_NO_ABNORMAL = "remind_no_abnormal";//无异常保存
    /**
     * The value spells gruop, unlike the tone_group spelling in the other keys, so it only matches
     * when written exactly this way.
     */
    String AMNC_REMIND_DONE_TONE_GROUP = "remind_done_tone_gruop";//已调群保存


    /**
     * Chart keys use a bare chart_ prefix and have no save or work counterparts.
     */
    String AMNC_CHART_SPERM = "chart_sperm";//精液图表
    String AMNC_CHART_PREGNANCY_DETECTION = "chart_pregnancy_detection";//妊娠检查图表
    String AMNC_CHART_PREGNANCY = "chart_pregnancy";//妊娠进展图表
    String AMNC_CHART_EXPERT_REPORT = "chart_expert_report";//专家报告
    String AMNC_CHART_REGISTERED_COW = "chart_registered_cow";//登记母牛
    /**
     * The constant name ends in _COUNT, but the value is chart_day_event with no count suffix.
     */
    String AMNC_CHART_DAY_EVENT_COUNT = "chart_day_event";//日事件统计
    String AMNC_CHART_MILK_AMOUNT = "chart_milk_amount";//产奶量
    String AMNC_CHART_WORK_EVENT = "chart_work_event";//工作事件
    String AMNC_CHART_INDEX_ANALYSIS = "chart_index_analysis";//指标分析
    String AMNC_CHART_ABNORMALINDEX = "chart_abnormal_index";//异常牛数据分析
    String AMNC_CHART_PASTURE_INDEX = "chart_pasture_index";//牧场指标异常
    String AMNC_CHART_REPRODUCTIVE = "chart_reproductive";//繁殖指标异常
    String AMNC_CHART_WORK_PLAN = "chart_work_plan";//工作计划查看
    String AMNC_CHART_UNDO_REMIND = "chart_undo_remind";//未处理提醒
    String AMNC_CHART_REPORT_CATTLE_NUMBERS = "chart_report_cattle_numbers";//报表头牛生成
}
