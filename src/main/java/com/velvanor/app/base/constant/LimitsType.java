/*
 * String keys for app screens and for read and write rights, grouped by home page, farm, herd,
 * reports, personal management, reminders, work events, cattle detail and the user's own pages.
 * The type holds constants only and performs no check itself. Screen keys begin with "app_", while
 * read and write rights drop that prefix and end in "_read" or "_write". As a result, each
 * reminder and most work events have three related keys sharing one stem. Constant names and
 * string values do not always agree, so trace a key by its value.
 */
package com.velvanor.app.base.constant;

/**
 * Being an interface, every field is implicitly public, static and final, and a class that
 * implements it can use the names without the LimitsType prefix; the explicit modifiers below
 * change nothing.
 */
public interface LimitsType {

    //首页
    public static final String APP_HOME_PAGE = "app_home_page";
    //我的农场
    public static final String APP_MYFARM = "app_myfarm";
    //牛群
    public static final String APP_GROUP = "app_cattle_group";
    //报表
    public static final String APP_REPORT_EVENTSTATISTICS = "app_report_cattleEventStatistics";
    /**
     * Report keys are "app_report_" plus a stem whose wording can differ from the constant name:
     * EVENTSTATISTICS above holds "cattleEventStatistics", this one "cattleNumbers", and
     * REGISTERED below "registeredCattleStatistics". No report has its own read or write key in
     * this type.
     */
    public static final String APP_REPORT_CATTLENUMBERS = "app_report_cattleNumbers";
    public static final String APP_REPORT_REGISTERED = "app_report_registeredCattleStatistics";
    /**
     * Stems keep their exact case: lower case in "workplan" and "workevent", but camel case in
     * "fanZhiZhiBiao" and "pregnancyThan". Any string comparison must match the value as written.
     */
    public static final String APP_REPORT_WORK_PLAN = "app_report_workplan";
    public static final String APP_REPORT_WORK_EVENT = "app_report_workevent";
    public static final String APP_REPORT_MILK_QUXIAN = "app_report_milk_quxian";//农场产奶量曲线
    public static final String APP_REPORT_JIAONAIZB = "app_report_jiaonaizb";//交配指标
    public static final String APP_REPORT_JIAONAIZBFX = "app_report_jiaonaizbfx";//交配指标分析
    public static final String APP_REPORT_FANZHIZHIBIAO = "app_report_fanZhiZhiBiao";//繁殖指标
    public static final String APP_REPORT_ZHUANJIABG = "app_report_zhuanjiabg";//专家报告
    public static final String APP_REPORT_AMZBPH = "app_report_amzbph";//奶牛综合EVR/TU信息表分析
    public static final String APP_REPORT_PREGNANCYTHAN = "app_report_pregnancyThan";//怀孕率
    public static final String APP_REPORT_PERFECT_DETECTION_RATIO="app_report_perfectDetectionRatio"; //完美检出比
    public static final String APP_REPORT_REMINDWCL = "app_report_remindwcl";
    /**
     * The constant name is spelled STATISTIACL while the value ends in "Statistical"; code must
     * refer to the name exactly as declared.
     */
    public static final String APP_REPORT_SPERM_HEAT_STATISTIACL = "app_report_spermHeatStatistical"; //精液生成与发情统计
    //个人管理
    public static final String APP_PERSON_ADMINISTRATION = "app_person_administration";
    //个人管理--我的牛群
    public static final String CATTLE_GRUOP_READ = "cattle_group_read";
    /**
     * This pair uses the stem "cattle_group", the same wording as APP_GROUP's value
     * "app_cattle_group", even though the constant names read GRUOP and GROUP.
     */
    public static final String CATTLE_GRUOP_WRITE = "cattle_group_write";
    //个人管理--个人管理
    public static final String PERSON_ADMINISTRATION_READ = "person_administration_read";
    /**
     * Built from the APP_PERSON_ADMINISTRATION stem without "app_", plus "_read" or "_write"; the
     * reminder and work rights below follow the same pattern.
     */
    public static final String PERSON_ADMINISTRATION_WRITE = "person_administration_write";

    //提醒
    public static final String APP_REMIND_CALVING = "app_remind_calving";//提醒(产转泌)
    /**
     * Every reminder screen key is "app_remind_" plus a stem. That stem reappears unchanged, case
     * included, in the rights block below; for example, "dryMilk" here gives "remind_dryMilk_read"
     * there.
     */
    public static final String APP_REMIND_DRYMILK = "app_remind_dryMilk";//提醒(干奶)
    public static final String APP_REMIND_AMOUNTMILK = "app_remind_amountMilk";//提醒(高转低)
    public static final String APP_REMIND_ABORTION = "app_remind_abortion";//提醒(流转怀)
    public static final String APP_REMIND_PREGNANCYINSPECTION = "app_remind_pregnancyInspection";//提醒(孕检)
    public static final String APP_REMIND_CHHL = "app_remind_chhl";//提醒(孕转泌)
    public static final String APP_REMIND_DSSJ = "app_remind_dssj";//提醒(待配)
    public static final String APP_REMIND_WEANING = "app_remind_weaning";  //提醒(断奶)
    public static final String APP_REMIND_GNRH = "app_remind_gnrh";//提醒(GNRH)
    public static final String APP_REMIND_PG = "app_remind_pg"; //提醒(PG)
    public static final String APP_REMIND_HEAT = "app_remind_heat";//提醒(发情)
    public static final String APP_REMIND_HDLYICHANG = "app_remind_hdlyichang";//提醒(活动量异常)
    /**
     * The name ends in CHANGEGRG while the value ends in "changegrp"; REMIND_CHANGEGRG_READ and
     * REMIND_CHANGEGRG_WRITE follow the same split.
     */
    public static final String APP_REMIND_CHANGEGRG = "app_remind_changegrp";//提醒(变更组)
    public static final String APP_REMIND_XT = "app_remind_xt";//提醒(血检)
    public static final String APP_REMIND_JYTQ = "app_remind_jytq";//提醒(奶样采集)
    public static final String APP_REMIND_TKPF = "app_remind_tkpf";//提醒(体况评分)

    //提醒 - 读取权/写入权
    public static final String REMIND_CALVING_READ = "remind_calving_read";
    /**
     * All 16 reminder stems above have a read and a write key here, listed in the same order and
     * shaped as "remind_" + stem + "_read" or "_write". For example, the stem "calving" yields
     * "app_remind_calving", "remind_calving_read" and "remind_calving_write".
     */
    public static final String REMIND_CALVING_WRITE = "remind_calving_write";
    public static final String REMIND_DRYMILK_READ = "remind_dryMilk_read";
    public static final String REMIND_DRYMILK_WRITE = "remind_dryMilk_write";
    public static final String REMIND_AMOUNTMILK_READ = "remind_amountMilk_read";
    public static final String REMIND_AMOUNTMILK_WRITE = "remind_amountMilk_write";
    public static final String REMIND_ABORTION_READ = "remind_abortion_read";
    public static final String REMIND_ABORTION_WRITE = "remind_abortion_write";
    public static final String REMIND_PREGNANCYINSPECTION_READ = "remind_pregnancyInspection_read";
    public static final String REMIND_PREGNANCYINSPECTION_WRITE = "remind_pregnancyInspection_write";
    public static final String REMIND_CHHL_READ = "remind_chhl_read";
    public static final String REMIND_CHHL_WRITE = "remind_chhl_write";
    public static final String REMIND_DSSJ_READ = "remind_dssj_read";
    public static final String REMIND_DSSJ_WRITE = "remind_dssj_write";
    public static final String REMIND_WEANING_READ = "remind_weaning_read";
    public static final String REMIND_WEANING_WRITE = "remind_weaning_write";
    public static final String REMIND_GNRH_READ = "remind_gnrh_read";
    public static final String REMIND_GNRH_WRITE = "remind_gnrh_write";
    public static final String REMIND_PG_READ = "remind_pg_read";
    public static final String REMIND_PG_WRITE = "remind_pg_write";
    public static final String REMIND_HEAT_READ = "remind_heat_read";
    public static final String REMIND_HEAT_WRITE = "remind_heat_write";
    public static final String REMIND_HDLYICHANG_READ = "remind_hdlyichang_read";
    public static final String REMIND_HDLYICHANG_WRITE = "remind_hdlyichang_write";
    public static final String REMIND_CHANGEGRG_READ = "remind_changegrp_read";
    public static final String REMIND_CHANGEGRG_WRITE = "remind_changegrp_write";
    public static final String REMIND_XT_READ = "remind_xt_read";
    public static final String REMIND_XT_WRITE = "remind_xt_write";
    public static final String REMIND_JYTQ_READ = "remind_jytq_read";
    public static final String REMIND_JYTQ_WRITE = "remind_jytq_write";
    public static final String REMIND_TKPF_READ = "remind_tkpf_read";
    public static final String REMIND_TKPF_WRITE = "remind_tkpf_write";

    //工作
    public static final String APP_WORK = "app_work";
    /**
     * Event keys are "app_work_" plus a stem. There are 31 of them besides the bare APP_WORK key,
     * against 26 read and 26 write keys below.
     */
    public static final String APP_WORK_CALVING = "app_work_calving";//事件(产奶)
    public static final String APP_WORK_ABORTION = "app_work_abortion";//事件(流产)
    public static final String APP_WORK_WEANING = "app_work_weaning";//事件(断奶)
    public static final String APP_WORK_EXIT = "app_work_exit";//事件(离场/死亡)
    public static final String APP_WORK_HEAT = "app_work_heat";//事件(发情)
    public static final String APP_WORK_INSEMINATION = "app_work_insemination";//事件(配种)
    /**
     * FANYU and NAITING, like SHOUYI, SIYANG and RECORD further down, have no WORK_*_READ or
     * WORK_*_WRITE constant; these five account for the gap between 31 events and 26 right pairs.
     */
    public static final String APP_WORK_FANYU = "app_work_fanyu";//事件(繁育)
    public static final String APP_WORK_NAITING = "app_work_naiting";//事件(奶停)
    public static final String APP_WORK_DRYMILK = "app_work_dryMilk";//事件(干奶)
    public static final String APP_WORK_TREATMENT = "app_work_treatment";//事件(治疗)
    public static final String APP_WORK_DHI = "app_work_dhi";//事件(DHI)
    public static final String APP_WORK_MILK_YIELD = "app_work_milkYield";//事件(产奶量)
    public static final String APP_WORK_BODYCONDTION = "app_work_bodycondition";//事件(体况)
    public static final String APP_WORK_CANCELBAN = "app_work_cancelban";//事件(解禁)
    /**
     * The name says PREGNANCY but the value stem is "pregnancyInspection". WORK_PREGNANCY_READ and
     * WORK_PREGNANCY_WRITE reuse that stem, and it also appears in APP_REMIND_PREGNANCYINSPECTION.
     */
    public static final String APP_WORK_PREGNANCY = "app_work_pregnancyInspection";//事件(检孕)
    public static final String APP_WORK_QUARANTINE = "app_work_quarantine";//事件(隔离)
    public static final String APP_WORK_TO_VICE_MILK = "app_work_tovicemilk";//事件(转次)
    /**
     * Spelled POSTANTALCARE in the name but "postnatalcare" in the value, here and in the matching
     * read and write keys.
     */
    public static final String APP_WORK_POSTANTALCARE = "app_work_postnatalcare";//事件(产后护理)
    public static final String APP_WORK_IMMUNE = "app_work_immune";//事件(免疫)
    public static final String APP_WORK_BLIND_MILK = "app_work_blindmilk";//事件（盲奶）
    public static final String APP_WORK_SHOUYI = "app_work_shouyi";//事件（兽医）
    public static final String APP_WORK_SIYANG = "app_work_siyang";//事件（饲养）
    /**
     * BAN sits after SIYANG in this block but right after BODYCONDTION in the read and write
     * blocks, so the three lists cannot be matched by position.
     */
    public static final String APP_WORK_BAN = "app_work_ban";//事件（禁用)
    public static final String APP_WORK_SHOEING = "app_work_shoeing";//事件（钉蹄)
    public static final String APP_WORK_RECORD = "app_work_record";//事件（新增档案)
    public static final String APP_WORK_DETERMINATION = "app_work_determination";//事件（测定)
    public static final String APP_WORK_CHANGEGRP = "app_work_changegrp";//事件（变更组)
    public static final String APP_WORK_CHAMFER = "app_work_chamfer";//事件（去角)
    public static final String APP_WORK_SICKNESS = "app_work_sickness";//事件（疾病)
    public static final String APP_WORK_CURE = "app_work_cure";//事件（治愈)
    public static final String APP_WORK_MILK_TOTAL_YIELD = "app_work_milkTotalYield";//事件（产奶总量)

    //工作 - 事件 - 读取权
    public static final String WORK_CALVING_READ = "work_calving_read";
    /**
     * Read keys are "work_" + stem + "_read", reusing the event stem exactly; for example,
     * "app_work_milkYield" pairs with "work_milkYield_read".
     */
    public static final String WORK_ABORTION_READ = "work_abortion_read";
    public static final String WORK_WEANING_READ = "work_weaning_read";
    public static final String WORK_EXIT_READ = "work_exit_read";
    public static final String WORK_HEAT_READ = "work_heat_read";
    public static final String WORK_INSEMINATION_READ = "work_insemination_read";
    public static final String WORK_DRYMILK_READ = "work_dryMilk_read";
    public static final String WORK_TREATMENT_READ = "work_treatment_read";
    public static final String WORK_DHI_READ = "work_dhi_read";
    public static final String WORK_MILK_YIELD_READ = "work_milkYield_read";
    public static final String WORK_BODYCONDTION_READ = "work_bodycondition_read";
    public static final String WORK_BAN_READ = "work_ban_read";
    public static final String WORK_CANCELBAN_READ = "work_cancelban_read";
    public static final String WORK_PREGNANCY_READ = "work_pregnancyInspection_read";
    public static final String WORK_QUARANTINE_READ = "work_quarantine_read";
    public static final String WORK_TO_VICE_MILK_READ = "work_tovicemilk_read";
    public static final String WORK_POSTANTALCARE_READ = "work_postnatalcare_read";
    public static final String WORK_IMMUNE_READ = "work_immune_read";
    public static final String WORK_BLIND_MILK_READ = "work_blindmilk_read";
    public static final String WORK_SHOEING_READ = "work_shoeing_read";
    public static final String WORK_SICKNESS_READ = "work_sickness_read";
    public static final String WORK_CURE_READ = "work_cure_read";
    public static final String WORK_CHANGEGRP_READ = "work_changegrp_read";
    public static final String WORK_DETERMINATION_READ = "work_determination_read";
    public static final String WORK_CHAMFER_READ = "work_chamfer_read";
    public static final String WORK_MILK_TOTAL_YIELD_READ = "work_milkTotalYield_read";

    //工作 - 事件 - 写入权
    public static final String WORK_CALVING_WRITE = "work_calving_write";//事件(产奶)写入权
    /**
     * Write keys mirror the read block one for one and in the same order, built as "work_" + stem
     * + "_write".
     */
    public static final String WORK_ABORTION_WRITE = "work_abortion_write";//事件(流产)写入权
    public static final String WORK_WEANING_WRITE = "work_weaning_write";//事件(断奶)写入权
    public static final String WORK_EXIT_WRITE = "work_exit_write";//事件(离场/死亡)写入权
    public static final String WORK_HEAT_WRITE = "work_heat_write";//事件(发情)写入权
    public static final String WORK_INSEMINATION_WRITE = "work_insemination_write";//事件(配种)写入权
    public static final String WORK_DRYMILK_WRITE = "work_dryMilk_write";//事件(干奶)写入权
    public static final String WORK_TREATMENT_WRITE = "work_treatment_write";//事件(治疗)写入权
    public static final String WORK_DHI_WRITE = "work_dhi_write";//事件(DHI)写入权
    public static final String WORK_MILK_YIELD_WRITE = "work_milkYield_write";//事件(产奶量)写入权
    public static final String WORK_BODYCONDTION_WRITE = "work_bodycondition_write";//事件(牛群体况)写入权
    public static final String WORK_BAN_WRITE = "work_ban_write";//事件(禁用)写入权
    public static final String WORK_CANCELBAN_WRITE = "work_cancelban_write";//事件(解禁)写入权
    public static final String WORK_PREGNANCY_WRITE = "work_pregnancyInspection_write";//事件(检孕)写入权
    public static final String WORK_QUARANTINE_WRITE = "work_quarantine_write";//事件(隔离)写入权
    public static final String WORK_TO_VICE_MILK_WRITE = "work_tovicemilk_write";//事件(转次)写入权
    public static final String WORK_POSTANTALCARE_WRITE = "work_postnatalcare_write";//事件(产后护理)写入权
    public static final String WORK_IMMUNE_WRITE = "work_immune_write";//事件(免疫)写入权
    public static final String WORK_BLIND_MILK_WRITE = "work_blindmilk_write";//事件(盲奶)写入权
    public static final String WORK_SHOEING_WRITE = "work_shoeing_write";//事件(钉蹄）写入权
    public static final String WORK_SICKNESS_WRITE = "work_sickness_write";//事件（疾病）写入权
    public static final String WORK_CURE_WRITE = "work_cure_write";//事件（治愈）写入权
    public static final String WORK_CHANGEGRP_WRITE = "work_changegrp_write";//事件（变更组）写入权
    public static final String WORK_DETERMINATION_WRITE = "work_determination_write";//事件（测定）写入权
    public static final String WORK_CHAMFER_WRITE = "work_chamfer_write";//事件（去角）写入权
    public static final String WORK_MILK_TOTAL_YIELD_WRITE = "work_milkTotalYield_write";//事件（产奶总量）写入权



    //牛只详情
    public static final String APP_CATTLEDETAIL = "app_cattledetail";
    //牛只详情--记录
    public static final String APP_CATTLEDETAIL_11DAYQX = "app_cattledetail_11dayqx";//记录(11天曲线)
    /**
     * Cattle detail record keys are "app_cattledetail_" plus a stem, sit under the bare
     * APP_CATTLEDETAIL key above, and have no separate read or write counterparts.
     */
    public static final String APP_CATTLEDETAIL_TAICIQX = "app_cattledetail_taiciqx";//记录(胎次曲线)
    public static final String APP_CATTLEDETAIL_HDL = "app_cattledetail_hdl";//记录(活动量)
    public static final String APP_CATTLEDETAIL_BASE = "app_cattledetail_base";//记录(基础)

    //牛只详情--记录--记录保存
    public static final String APP_CATTLEDETAIL_EVENT = "app_cattledetail_event";//事件
    /**
     * APP_CATTLEDETAIL_WRITE keeps the "app_" prefix, unlike every other value ending in "_write"
     * in this type. A test on the prefix alone would therefore sort it with the screen keys rather
     * than with the rights.
     */
    public static final String APP_CATTLEDETAIL_WRITE = "app_cattledetail_write";//编辑牛只记录编辑
    /**
     * The last keys, APP_MINE with value "app_myself" and APP_PERSONAL_INFORMATION, are plain
     * screen keys with no read or write counterparts. APP_MINE is another case where the name and
     * value differ.
     */
    public static final String APP_CATTLEDETAIL_PHOTO = "app_cattledetail_photo";//记录(照片)
    //我
    public static final String APP_MINE = "app_myself";
    //我的资料
    public static final String APP_PERSONAL_INFORMATION = "app_personal_information";

}
