/*
 * Builds, when the class is first initialized, the request addresses the app sends to its
 * farm-management server, as public static strings that callers read directly. One root comes from
 * the velvanor.api system property when it is set, otherwise from a built-in default. http_url
 * adds the app/v1/ prefix to that root, and nearly every other field appends a controller path
 * such as appMain/, eventWrite/ or eventRemind/ to http_url. http_get_product_pub_version is the
 * only derived field built on the bare root http_url_01 instead. Static initializers run in
 * textual order, so each derived string copies the value http_url held when its own line ran, and
 * it is not rebuilt if http_url is reassigned later. The relative strings at the end carry no root
 * and begin with app/v1/, so joining one to http_url_01 gives the same text as the matching
 * absolute field.
 */
package com.velvanor.app.base;

/**
 * 返回接口集合
 */
public class HttpUrl {

	/***************************************************************************************************************************
	 * http_url ：应用接口前缀 http_url_01 ：服务器根地址
	 * The system property velvanor.api (a root address ending in "/") replaces both literal defaults.
	 */
	public static String http_url = System.getProperty("velvanor.api") == null
			? "https://api.dairyfarm.example/app/v1/" : System.getProperty("velvanor.api") + "app/v1/";
	/**
	 * http_url_01 is the bare root, read from the property a second time. With the property set to
	 * a value R that ends in a slash, this field is R and http_url is R followed by "app/v1/". If
	 * the slash is missing, "host" gives "hostapp/v1/", which fuses the path into the host. Both
	 * root fields must stay above every field that uses them. A static initializer that names a
	 * later static field by its simple name is an illegal forward reference and does not compile.
	 */
	public static String http_url_01 = System.getProperty("velvanor.api") == null
			? "https://api.dairyfarm.example/" : System.getProperty("velvanor.api");

	/****************************************************** 版本更新 ********************************/
	public static String http_get_product_pub_version = http_url_01
			+ "product_api/v1/public/get_product_pub_version";

	/******************************************************* 登陆，注册提交资料 ******************************************************/
	public static String http_register_code = http_url
			+ "appMain/gitMobileCode";
	/**
	 * Registration submit at appMain/registerByMobile. This is a separate action from the code
	 * request in http_register_code; the two differ only in the action name under the same
	 * controller.
	 */
	public static String http_register = http_url
			+ "appMain/registerByMobile";
	/**
	 * Password login at appMain/loginByMobilePassWord. The string is sent exactly as written, so
	 * the mixed-case "PassWord" is part of the address.
	 */
	public static String http_login = http_url + "appMain/loginByMobilePassWord";

	/**
	 * The path is appMain/updatePassWordByMobileNewPassword, which the field name does not
	 * reflect. Search by the path rather than the field name when matching it to a server action.
	 */
	public static String http_loss_pwd = http_url
			+ "appMain/updatePassWordByMobileNewPassword";
	/**
	 * Uses the code action gitMobileCodeUpdateMobile under appMain. This is a different address
	 * from the registration code request in http_register_code, even though both actions start
	 * with gitMobileCode.
	 */
	public static String http_gitMobileCodeUpdateMobile = http_url
			+ "appMain/gitMobileCodeUpdateMobile";

	/******************************************************* 农场具体详细信息 ******************************************************/
	public static String http_farm_info = http_url + "appMain/getFarmInfo";
	/**
	 * Profile read at appMain/getMyInfo. Writes go to the separate http_update_mine_info address
	 * just below.
	 */
	public static String http_mine_info = http_url + "appMain/getMyInfo";
	/**
	 * Profile write at appMain/updateMyInfo, the counterpart of the read in http_mine_info.
	 */
	public static String http_update_mine_info = http_url
			+ "appMain/updateMyInfo";
	/**
	 * Both token addresses live under appMain. This one is getQiNiuToken, and the next field is a
	 * TypeFile variant with its own path, so a caller picks a variant by choosing the field, not
	 * by passing a parameter.
	 */
	public static String http_qiniu = http_url + "appMain/getQiNiuToken";
	/**
	 * Same controller as http_qiniu, with the action getQiNiuTokenTypeFile.
	 */
	public static String http_getQiNiuTokenTypeFile = http_url
			+ "appMain/getQiNiuTokenTypeFile";
	/**
	 * Generic work-log action. The sickness, treatment, cure, ban and cancel-ban variants are
	 * separate fields with their own action names rather than parameters of this one.
	 */
	public static String http_getWorkLogByWorkType = http_url
			+ "appMain/getWorkLogByWorkType";

	/**
	 * Sickness variant of the work-log lookup, at appMain/getWorkLogByWorkTypeSickness.
	 */
	public static String http_getWorkLogByWorkTypeSickness = http_url
			+ "appMain/getWorkLogByWorkTypeSickness";
	/****************************************************************** 事件管理 ******************************************************************/
	/**
	 * 干奶 干奶修改
	 */
	public static String http_event_write_drymilk = http_url
			+ "eventWrite/dryMilk";

	/**
	 * 发情 发情修改
	 */
	public static String http_event_write_heat = http_url + "eventWrite/heat";


	/**
	 * 断奶 断奶修改
	 */
	public static String http_event_write_weaning = http_url
			+ "eventWrite/weaning";

	/**
	 * 流产 流产修改
	 */
	public static String http_event_write_abortion = http_url
			+ "eventWrite/abortion";
	/**
	 * 转群 转群修改
	 */
	public static String http_event_write_tone_group = http_url
			+ "eventWrite/transfer";
	/**
	 * 离群 离群修改
	 */
	public static String http_event_write_outlier = http_url
			+ "eventWrite/exit";
	/**
	 * 全场日常产奶量
	 */
	public static String http_event_write_all_milk = http_url
			+ "appMain/saveAlwaysMilkYield";

/**
	 * 独立干奶
	 */
	public static String http_saveDhINotMilk = http_url
			+ "appMain/saveDhINotMilk";


	/**
	 * 联网查询奶牛信息 cowid，bottle_nuber
	 */
	public static String http_searchcow_by_number = http_url
			+ "appMain/gitCattleInfoByCowId";
	/**
	 * 验证 耳标号和瓶号
	 */
	public static String http_verify_cowId_bottle_number = http_url
			+ "appMain/verify_cowId_bottle_number";
	/**
	 * 奶牛详细信息 cattle_id
	 */
	public static String http_get_cattle_detail = http_url
			+ "appMain/cattleDetail";
	/**
	 * 奶牛事件 cattle_id
	 */
	public static String http_get_cattle_event = http_url
			+ "appMain/cattleEvent";
	/**
	 * 事件查询奶牛耳标 cowId
	 */
	public static String http_select_cattle_by_id = http_url
			+ "appMain/selectCattleByLikeCowId";

	/****************************************************************** 事件提醒 ******************************************************************/
	/**
	 * 干奶提醒 endtime starttime pagenow pagesize
	 */
	public static String http_event_remind_drymilk = http_url
			+ "eventRemind/remindDryMilk";
	/**
	 * 流产提醒 endTime startTime pageNow pageSize
	 */
	public static String http_event_remind_abortion = http_url
			+ "eventRemind/remindAbortion";

	/**
	 * 断奶提醒 endTime startTime pageNow pageSize
	 */
	public static String http_event_remind_weaning = http_url
			+ "eventRemind/remindWeaning";

	/**
	 * 转群提醒endTime startTime remindStartTime remindEndTime pageNow pageSize
	 */
	public static String http_event_remind_tone_group = http_url
			+ "eventRemind/remindTransFer";

	/**
	 * 提醒提醒 endTime startTime remindStartTime remindEndTime pageNow pageSize
	 */
	public static String http_event_remind_tq = http_url
			+ "eventRemind/queryTqReminds";

	/**
	 * 提醒类型下拉框
	 */
	public static String http_event_remind_tq_combobox = http_url
			+ "appMain/queryTqType_combobox";

	/**
	 * 保存提醒 remind_type_id:(某某提醒下面的类型
	 * comment:(文本框备注，选填),support_time:提醒日期（必填）提醒时间,title:提醒（id，标题）
	 * ,cattle_id:牛id(必填) ,remind_time:(必填)，isRepeat:(checkbox 是否回复)
	 */
	public static String http_event_remind_tq_saveTq = http_url
			+ "eventWrite/saveTq";

	/**
	 * 查看干奶 事件Id
	 */
	public static String http_event_write_viewdrymilk = http_url
			+ "eventWrite/viewDryMilk";
	/**
	 * 删除干奶 事件Id curot:(url验证bollean)
	 */
	public static String http_event_write_deletedrymilk = http_url
			+ "eventWrite/deleteDryMilk";
	/**
	 * 修改干奶
	 * event_id,drya_pici,remind_time,notes,weaning_week,curot
	 */
	public static String http_event_write_updatedrymilk = http_url
			+ "eventWrite/updateDryMilk";

	/**
	 * 查看断奶 事件Id
	 */
	public static String http_event_write_viewweaning = http_url
			+ "eventWrite/viewWeaning";
	/**
	 * 删除断奶 事件Id curot:(url验证bollean)
	 */
	public static String http_event_write_deleteweaning = http_url
			+ "eventWrite/deleteWeaning";
	/**
	 * 修改断奶 event_id,drya_pici,remind_time,notes,weaning_week,curot
	 */
	public static String http_event_write_updateweaning = http_url
			+ "eventWrite/updateWeaning";

	/**
	 * 查看流产
	 */
	public static String http_event_write_viewabortion = http_url
			+ "eventWrite/viewAbortion";
	/**
	 * 删除流产
	 */
	public static String http_event_write_deleteabortion = http_url
			+ "eventWrite/deleteAbortion";
	/**
	 * 修改流产
	 */
	public static String http_event_write_updateabortion = http_url
			+ "eventWrite/updateAbortion";

	/**
	 * 查看发情
	 */
	public static String http_event_write_viewheat = http_url
			+ "eventWrite/viewHeat";
	/**
	 * 删除发情
	 */
	public static String http_event_write_deleteheat = http_url
			+ "eventWrite/deleteHeat";
	/**
	 * 修改发情
	 */
	public static String http_event_write_updateheat = http_url
			+ "eventWrite/updateHeat";


/**
	 * 查看转群
	 */
	public static String http_event_write_viewtone = http_url
			+ "eventWrite/viewTransfer";
	/**
	 * 修改转群
	 */
	public static String http_event_write_updatetone = http_url
			+ "eventWrite/updateTransfer";
	/**
	 * 删除转群
	 * event_id,tonggrpa_pici
	 */
	public static String http_event_write_deletetone = http_url
			+ "eventWrite/deleteChangeGrp";

	/**
	 * 查看离群
	 */
	public static String http_event_write_viewoutlier = http_url + "eventWrite/viewExit";
	/**
	 * 删除离群
	 */
	public static String http_event_write_deleteExit = http_url + "eventWrite/deleteExit";
	/**
	 * 修改离群
	 */
	public static String http_event_write_updateExit = http_url + "eventWrite/updateExit";


	/**
	 * 查看常规产奶量
	 */
	public static String http_event_write_viewmilk = http_url
			+ "appMain/viewAlwaysMilkYield";
	/**
	 * 删除常规产奶量
	 */
	public static String http_event_write_deletemilk = http_url
			+ "appMain/deleteAlwaysMilkYield";
	/**
	 * 修改常规产奶量
	 */
	public static String http_event_write_updatemilk = http_url
			+ "appMain/updateAlwaysMilkYield";

	/**
	 * The field name speaks of a tone group, but the path is eventWrite/alreadyTransFer. It sits
	 * in the same controller as the transfer view, update and delete addresses above.
	 */
	public static String http_checkToneGroup = http_url
			+ "eventWrite/alreadyTransFer";

	/**
	 * 事件总数
	 */
	public static String http_getHeat = http_url + "appMain/getHeatByToken";

	// 获取农场群组
	public static String http_gitGroup = http_url + "appMain/getGroup";
	/**
	 * Group list for a combo box at appMain/queryGroupComboBox. This is distinct from the plain
	 * group fetch in http_gitGroup, which uses appMain/getGroup.
	 */
	public static String http_getGroupComBox = http_url
			+ "appMain/queryGroupComboBox";

	/**
	 * 主页
	 */
	public static String http_home_page = http_url + "appMain/getAllPermission";
	/**
	 * The path keeps the server's "git" spelling in gitFrozenSemen. Correcting it to "get" in the
	 * string would point at a different action name.
	 */
	public static String http_gitFrozenSemen = http_url
			+ "appMain/gitFrozenSemen";
	/**
	 * Dictionary lookup at appMain/gitDictionary, with the same "git" prefix as the frozen-semen
	 * address above.
	 */
	public static String http_gitDictionary = http_url + "appMain/gitDictionary";

	/*
	 * 根据公胎胎龄获取预计产日
	 */
	public static String http_getTheFetusTo = http_url
			+ "appMain/getTheFetusTo";

	/**
	 * 验证耳标号 cowId
	 */
	public static String http_validateCowId = http_url
			+ "appMain/validateCowId";
	/**
	 * uri 获取提醒界面数据 老的 获取字段还有事件id remindType
	 */
	public static String http_getRemindContent = http_url
			+ "appMain/getRemindContent";
	/**
	 * uri: eventRemind/remindHeat 牛发情提醒
	 * Cattle_id，endTime，startTime，remindEndTime，remindStartTime，pageNow，pageSize
	 */
	public static String http_remindHeat = http_url
			+ "eventRemind/remindHeat";
	/**
	 * uri: eventRemind/remindCalving 预计产犊提醒
	 * Cattle_id，pageNow，pageSize
	 * */
	public static String http_remindCalving = http_url
			+ "eventRemind/remindCalving";

	/**
	 * 妊娠检查按钮事件
	 */
	public static String http_buttonRegnancyInspection = http_url
			+ "eventWrite/buttonRegnancyInspection";

	/**
	 * 意见反馈
	 */
	public static String http_feedback = http_url + "appMain/feedback";
	/**
	 * 配种数据查看 Cattle_id，Event_time，startTime，endTime事件时间
	 */
	public static String http_insemination = http_url + "eventWrite/insemination";

	/**
	 * 妊娠检查数据查看 Cattle_id，Event_time，startTime，endTime事件时间
	 */
	public static String http_asCheck = http_url	+ "eventWrite/asCheck";
	/**
	 * 产犊数据查看 Cattle_id，Event_time，startTime，endTime事件时间
	 */
	public static String http_calving = http_url	+ "eventWrite/calving";

	/**
	 * 妊娠检查查看 Event_id事件id
	 */
	public static String http_viewAsCheck = http_url	+ "eventWrite/viewAsCheck";
	/**
	 * 配种查看 Event_id事件id
	 */
	public static String http_viewInsemination = http_url + "eventWrite/viewInsemination";
	/**
	 * 产犊查看 Event_id事件id
	 */
	public static String http_viewCalving = http_url + "eventWrite/viewCalving";

	/**
	 * 妊娠检查修改 Event_id cur_time sperm_id pregnant_check_results c_url
	 */
	public static String http_updateAsCheck = http_url + "eventWrite/updateAsCheck";
	/**
	 * Insemination update under eventWrite. Its view and delete counterparts are
	 * http_viewInsemination and http_deleteInsemination, under the same controller.
	 */
	public static String http_updateInsemination = http_url + "eventWrite/updateInsemination";

	/**
	 * 妊娠检查删除操作
	 */
	public static String http_deleteAsCheck = http_url	+ "eventWrite/deleteAsCheck";

	/**
	 * 无需配种 appMain/noInsemination
	 */
	public static String http_noInsemination = http_url + "appMain/noInsemination";

	/**
	 * Calving delete sits under eventWrite. The "no" actions around it (noInsemination, noHeat,
	 * noabortion) are under appMain instead.
	 */
	public static String http_deleteCalving = http_url + "eventWrite/deleteCalving";
	/**
	 * 删除配种
	 */
	public static String http_deleteInsemination = http_url	+ "eventWrite/deleteInsemination";

	/**
	 * 无需发情
	 */
	public static String http_noHeat = http_url + "appMain/noHeat";

	/**
	 * The path is appMain/noabortion, all in lower case, unlike noHeat and noInsemination. It is
	 * sent exactly as written.
	 */
	public static String http_noabortion = http_url	+ "appMain/noabortion";
	/**
	 * 离群类别
	 */
	public static String http_outlier_type = http_url + "appMain/getExitCategory";

	/**
	 * 班次活动 queryBanciActivity
	 */
	public static String http_queryBanciActivity = http_url + "appMain/queryBanciActivity";

	/**
	 * 获取牛照片 getPhotoByCattleId cowId
	 */
	public static String http_getPhotoByCattleId = http_url	+ "appMain/getPhotoByCattleId";
	/**
	 * 设置牛照片
	 */
	public static String http_setPhotoByCattleId = http_url	+ "appMain/setPhotoByCattleId";

	/**
	 * 泌乳曲线 方法名 tireTimeCurve
	 */
	public static String http_tireTimeCurve = http_url + "appMain/tireTimeCurve";

	/**
	 * 班次设置 getBanciByToken
	 */
	public static String http_getBanciByToken = http_url + "appMain/getBanciByToken";

	/**
	 * 按耳标号保存单产
	 */
	public static String http_saveSingleYieldCowId = http_url + "appMain/saveSingleYieldCowId";
	/**
	 * Unfinished-batch lookup at appMain/findUndonePici. http_findUndonePiciRecently and
	 * http_deletefindUndonePici are separate addresses with their own action names, not modes of
	 * this one.
	 */
	public static String http_findUndonePici = http_url + "appMain/findUndonePici";

	/**
	 * 手动录入牛奶量
	 */
	public static String http_saveCattelMilk = http_url	+ "appMain/saveCattelMilk";
	/**
	 * 单个 批次没有完成
	 */
	public static String http_findByBanciPiciZongId = http_url + "appMain/findByBanciPiciZongId";

	// 分页查询单挤数据
	public static String http_findPagingSingleYield = http_url + "appMain/findPagingSingleYield";
	// 精确查找牛群已经批次
	public static String http_preciseFindSingleYield = http_url + "appMain/preciseFindSingleYield";
	/**
	 * Single-yield update. It pairs with the paging and precise lookups above and the delete
	 * below, all under appMain.
	 */
	public static String http_updateSingleYield = http_url + "appMain/updateSingleYield";
	/**
	 * Single-yield delete at appMain/deleteSingleYield.
	 */
	public static String http_deleteSingleYield = http_url + "appMain/deleteSingleYield";
	/***** 妊娠检查提醒初检复检 *****/
	public static String http_remindAsCheckFujian = http_url + "eventRemind/remindAsCheckFujian";
	/***** 妊娠检查提醒二次复检提醒 *****/
	public static String http_remindAsCheckErcifujian = http_url + "eventRemind/remindAsCheckErcifujian";
	/***** 妊娠检查提醒初检提醒 *****/
	public static String http_remindAsCheckChujian = http_url + "eventRemind/remindAsCheckChujian";

	/**
	 * 最近一次挤奶
	 */
	public static String http_findUndonePiciRecently = http_url	+ "appMain/findUndonePiciRecently";

	/**
	 * 获取DHI批次信息
	 */
	public static String http_DHIPici = http_url + "appMain/wordLastShift";

	/**
	 * 根据批次id获取DHI批次信息
	 */
	public static String http_DHIPiciId = http_url + "appMain/wordLastShiftPiCi";

	/**
	 * DHI录入
	 */
	public static String http_DHIEntryDHI = http_url + "appMain/entryDHI";
	/**
	 * DHI判断是否有在奶牛
	 */
	public static String http_DHIJudgeEntry = http_url
			+ "appMain/judgeEntryDHI";

	/**
	 * 删除未完成批次
	 */
	public static String http_deletefindUndonePici = http_url + "appMain/deletefindUndonePici";

	/**
	 * 获取省 appMain/getProvinces
	 */
	public static String http_getProvinces = http_url
			+ "appMain/getProvinces";

	/**
	 * 获取地级市 appMain/getCounty provinceId
	 */
	public static String http_getCounty = http_url + "appMain/getCounty";

	/**
	 * getApplyFarmStatus 获取农场申请状态
	 */
	public static String http_getApplyFarmStatus = http_url	+ "appMain/getApplyFarmStatus";

	/**
	 * 加入农场
	 */
	public static String http_saveFarmApply = http_url	+ "appMain/saveFarmApply";

	/**
	 * 荷斯坦产科提醒
	 */
	public static String http_event_remind_remindHdlyc = http_url + "eventRemind/remindHdlyc";
	/**
	 * 娜丽产科提醒
	 */
	public static String http_event_remind_remindnlyc = http_url + "eventRemind/remindnlyc";
	/**
	 * 不处理
	 */
	public static String http_notychdlyc = http_url + "appMain/notychdlyc";

	/**
	 * 忽略 c_url:是否就是1
	 */
	public static String http_yichulihdlyc = http_url + "appMain/yichulihdlyc";

	/*********** 疾病管理 **********/
	// findDicDeepByPCode
	public static String http_findDicDeepByPCode = http_url + "appMain/findDicDeepByPCode";

	/**
	 *  疾病 更新
	 */
	public static String http_updateSickness = http_url + "appMain/updateSickness";

	/*********** 治疗管理 **********/
	// findByDiseaseName
	public static String http_findByDiseaseName = http_url + "appMain/findByDiseaseName";
	// findByRecipeId
	public static String http_findByRecipeId = http_url + "appMain/findByRecipeId";

	// getWorkLogByWorkTypeTreatment
	public static String http_getWorkLogByWorkTypeTreatment = http_url + "appMain/getWorkLogByWorkTypeTreatment";

	// treatment_update
	public static String http_treatment_update = http_url + "appMain/treatment_update";

	/*********** 护理 **********/
	// getWorkLogByWorkTypeCure
	public static String http_getWorkLogByWorkTypeCure = http_url + "appMain/getWorkLogByWorkTypeCure";
	// getWorkLogByWorkTypeBan
	public static String getWorkLogByWorkTypeBan = http_url + "appMain/getWorkLogByWorkTypeBan";

	// getWorkLogByWorkTypeCancelBan
	public static String getWorkLogByWorkTypeCancelBan = http_url + "appMain/getWorkLogByWorkTypeCancelBan";

	// update_cure
	public static String http_update_cure = http_url + "appMain/update_cure";

	/**
	 * 娜丽产科不处理
	 */
	public static String http_notycnlyc = http_url + "appMain/notycnlyc";
	/**
	 * 忽略 c_url:是否就是
	 */
	public static String http_yichulinlyc = http_url + "appMain/yichulinlyc";

	/**
	 * Farm lookup at appMain/findByFarm_app. The underscore is part of the action name as the
	 * server receives it.
	 */
	public static String http_findByFarm_app = http_url + "appMain/findByFarm_app";
	/**
	 * Per-user role lookup at appMain/getRoleByUser. This is separate from the full role list in
	 * http_findAllRole.
	 */
	public static String http_getRoleByUser = http_url + "appMain/getRoleByUser";

	/******************************************************
	 * 创建农场时指派员工
	 ******************************************************/
	public static String http_addPersonMobilePhoneNumber = http_url + "appMain/addPersonMobilePhoneNumber";
	/**
	 * Staff add at appMain/addPerson. This is a different action from the phone-number variant
	 * addPersonMobilePhoneNumber just above.
	 */
	public static String http_addPerson = http_url + "appMain/addPerson";

	/**
	 * Full role list at appMain/findAllRole.
	 */
	public static String http_findAllRole = http_url + "appMain/findAllRole";

	/**
	 * Staff update at appMain/updatePerson.
	 */
	public static String http_updatePerson = http_url + "appMain/updatePerson";

	/******************************************************
	 * 指标曲线11个 两个常用的 已测定批次 实测批次初牛指标曲线
	 ******************************************************/
	public static String http_reSwitchFrontendStatistics = http_url + "appMain/reSwitchFrontendStatistics";

	// 查询牧场 11个指标曲线方法名：get11bancicurve cowid week_or_month
	public static String http_get11bancicurve = http_url + "appMain/get11bancicurve";
	// targetSetGetInfo
	public static String http_targetSetGetInfo = http_url + "appMain/targetSetGetInfo";

	/******************************************************
	 * 全部同期界面
	 ******************************************************/
	public static String http_remindSynchronizationInsemination = http_url + "eventRemind/remindSynchronizationInsemination";
	/**
	 * This group spans three controllers. noRemind and the reminder lists are under eventRemind,
	 * save and delete are under eventWrite, and the info and total lookups are under appMain. The
	 * prefix therefore cannot be inferred from the group header.
	 */
	public static String http_noRemind = http_url + "eventRemind/noRemind";
	/**
	 * Save action for this group, under eventWrite.
	 */
	public static String http_saveTongQi = http_url + "eventWrite/saveTongQi";
	/**
	 * Info lookup for this group, under appMain.
	 */
	public static String http_tongQiFindInfo = http_url + "appMain/tongQiFindInfo";
	/**
	 * Delete action under eventWrite, the same controller as saveTongQi.
	 */
	public static String http_deleteTongQi = http_url + "eventWrite/deleteTongQi";
	/**
	 * Count query under eventRemind at remindAsCheckNumber.
	 */
	public static String http_remindAsCheckNumber = http_url + "eventRemind/remindAsCheckNumber";
	/**
	 * Total lookup at appMain/getJinaiBanciTotal.
	 */
	public static String http_getJinaiBanciTotal = http_url + "appMain/getJinaiBanciTotal";
	/**
	 * Event-id info lookup at appMain/getTongQiCattleEventIdInfo.
	 */
	public static String http_getTongQiCattleEventIdInfo = http_url + "appMain/getTongQiCattleEventIdInfo";
	/**************************************************
	 * 配种 妊娠初检复检提醒
	 ******************************************************/

	public static String http_remindAsCheckSanCiFuJian = http_url + "eventRemind/remindAsCheckSanCiFuJian";

	/**************************************************
	 * 牧场统计，事件总数，提醒总数
	 ************************************************/
	public static String getCattleEventTongJi = http_url + "appMain/getCattleEventTongJi";
	/**
	 * Event info at appMain/getCattleEventInfo. The statistics block mixes appMain and eventRemind
	 * paths.
	 */
	public static String getCattleEventInfo = http_url +"appMain/getCattleEventInfo";
	/**
	 * Absolute form of the relative fanZhiZhiBiao string at the end of the class. In both branches
	 * http_url equals http_url_01 followed by "app/v1/", so http_url_01 + fanZhiZhiBiao yields
	 * exactly this value. The field adds a "get" prefix that the path lacks.
	 */
	public static String getfanZhiZhiBiao= http_url +"appMain/fanZhiZhiBiao";
	/**
	 * Reminder statistics are under eventRemind, unlike the two appMain statistics just above.
	 */
	public static String queryRemindStatistics= http_url +"eventRemind/queryRemindStatistics";
	/**
	 * Heat reminder statistics at eventRemind/queryHeatRemindStatistics.
	 */
	public static String queryHeatRemindStatistics= http_url +"eventRemind/queryHeatRemindStatistics";
	/**
	 * Statistics counterpart of the remindHdlyc reminder list, under the same eventRemind
	 * controller.
	 */
	public static String queryHdlycRemindStatistics= http_url +"eventRemind/queryHdlycRemindStatistics";
	/**
	 * Statistics counterpart of the remindnlyc reminder list. Note that the action capitalizes
	 * Nlyc while the list path uses lower case.
	 */
	public static String queryNlycRemindStatistics= http_url +"eventRemind/queryNlycRemindStatistics";
	//日程计划
	public static String workPlanDataOfDay= http_url +"eventWrite/workPlanDataOfDay";
	/**
	 * All three work-plan addresses are under eventWrite. This one is workPlanForElevenMonth.
	 */
	public static String workPlanForElevenMonth= http_url +"eventWrite/workPlanForElevenMonth";
	/**
	 * Plan detail at eventWrite/detailForWorkPlan.
	 */
	public static String detailForWorkPlan= http_url +"eventWrite/detailForWorkPlan";
	//报告
	public static String getBaoGao= http_url +"appMain/getBaoGao";

	/********************全群界面*************************/
	public static String getAllCattleByToken = http_url + "appMain/getAllCattleByToken";
	/**
	 * The field name ends in ByToken, but the path is appMain/getNaiWei. Match server actions by
	 * the path, not the name.
	 */
	public static String getNaiWeiByToken = http_url + "appMain/getNaiWei";
	/**
	 * appMain/judgeDHI. This is distinct from http_DHIJudgeEntry, which points to judgeEntryDHI.
	 */
	public static String judgeDHI = http_url + "appMain/judgeDHI";
	/**
	 * Delete-style action at appMain/queryToMonthDHIPiciDelete, despite its query prefix.
	 */
	public static String queryToMonthDHIPiciDelete = http_url + "appMain/queryToMonthDHIPiciDelete";

	/********************* 新加界面后台接口 *****/
	// 疾病 疾病,治疗,护理,事件里面
	public static String sicknessVerifyCowId = http_url + "eventWrite/sicknessVerifyCowId";
	/**
	 * Sickness entry has three eventWrite addresses: a cow-ID check, this date-and-sickness-name
	 * check, and a save. Treatment and cure repeat the same three-part naming below.
	 */
	public static String sicknessVerifyDateSicknessName = http_url + "eventWrite/sicknessVerifyDateSicknessName";
	/**
	 * Sickness save at eventWrite/sicknessSave.
	 */
	public static String sicknessSave = http_url + "eventWrite/sicknessSave";
	// 治疗
	public static String treatmentVerifyCowId = http_url + "eventWrite/treatmentVerifyCowId";
	/**
	 * Treatment date-and-name check, the second of the three treatment addresses.
	 */
	public static String treatmentVerifyDateSicknessName = http_url + "eventWrite/treatmentVerifyDateSicknessName";
	/**
	 * Treatment save under eventWrite. The recipe list is a separate appMain address,
	 * findRecipeByToken.
	 */
	public static String treatmentSave = http_url + "eventWrite/treatmentSave";
	// 获取处方
	public static String findRecipeByToken = http_url + "appMain/findRecipeByToken";
	// 护理
	public static String cureVerifyCowId = http_url + "eventWrite/cureVerifyCowId";
	/**
	 * Cure date-and-name check.
	 */
	public static String cureVerifyDateSicknessName = http_url + "eventWrite/cureVerifyDateSicknessName";
	/**
	 * Cure save.
	 */
	public static String cureSave = http_url + "eventWrite/cureSave";
	// 疾病 详情 查看
	public static String sicknessQuery = http_url + "eventWrite/sicknessQuery";

	/**
	 * Deletes a sickness record. The query and delete pairs for sickness, treatment and cure all
	 * sit under eventWrite.
	 */
	public static String sicknessDeleteByEventId = http_url + "eventWrite/sicknessDeleteByEventId";
	// 治疗 查看
	public static String treatmentQuery = http_url + "eventWrite/treatmentQuery";
	/**
	 * Treatment delete, paired with treatmentQuery.
	 */
	public static String treatmentDeleteByEventId = http_url + "eventWrite/treatmentDeleteByEventId";
	// 护理 查看
	public static String cureQuery = http_url + "eventWrite/cureQuery";
	/**
	 * Cure delete, paired with cureQuery.
	 */
	public static String cureDeleteByEventId = http_url + "eventWrite/cureDeleteByEventId";
	// 禁用
	public static String banCheckCowIds = http_url + "eventWrite/banCheckCowIds";
	/**
	 * Ban date check, alongside the cow-ID check in banCheckCowIds.
	 */
	public static String banCheckDate = http_url + "eventWrite/banCheckDate";
	/**
	 * Ban save.
	 */
	public static String banSave = http_url + "eventWrite/banSave";
	/**
	 * Ban lookup by id.
	 */
	public static String banQueryById = http_url + "eventWrite/banQueryById";
	/**
	 * This is the cancel-ban lookup, even though it sits in the ban block. The cancel-ban check
	 * and save fields follow below.
	 */
	public static String cancelBanQueryById = http_url + "eventWrite/cancelBanQueryById";
	/**
	 * Ban delete by id.
	 */
	public static String banDeleteById = http_url + "eventWrite/banDeleteById";
	// 取消禁用
	public static String cancelBanCheckCowIds = http_url + "eventWrite/cancelBanCheckCowIds";
	/**
	 * Cancel-ban date check.
	 */
	public static String cancelBanCheckDate = http_url + "eventWrite/cancelBanCheckDate";
	/**
	 * Cancel-ban save.
	 */
	public static String cancelBanSave = http_url + "eventWrite/cancelBanSave";
	// 体况监测
	public static String bodyConditionCheckCowIds = http_url + "eventWrite/bodyConditionCheckCowIds";
	/**
	 * This block and the seven after it each use four eventWrite actions: CheckCowIds, Save,
	 * QueryById and DeleteById, prefixed with the event name. A new block that keeps this shape
	 * lines up with the rest.
	 */
	public static String bodyConditionSave = http_url + "eventWrite/bodyConditionSave";
	/**
	 * Body-condition lookup by id.
	 */
	public static String bodyConditionQueryById = http_url + "eventWrite/bodyConditionQueryById";
	/**
	 * Body-condition delete by id.
	 */
	public static String bodyConditionDeleteById = http_url + "eventWrite/bodyConditionDeleteById";
	// 生长 发育测定
	public static String growthTestCheckCowIds = http_url + "eventWrite/growthTestCheckCowIds";
	/**
	 * Growth-test save.
	 */
	public static String growthTestSave = http_url + "eventWrite/growthTestSave";
	/**
	 * Growth-test lookup by id.
	 */
	public static String growthTestQueryById = http_url + "eventWrite/growthTestQueryById";
	/**
	 * Growth-test delete by id.
	 */
	public static String growthTestDeleteById = http_url + "eventWrite/growthTestDeleteById";
	// 修蹄
	public static String chamferCheckCowIds = http_url + "eventWrite/chamferCheckCowIds";
	/**
	 * Save for the chamfer block. Its four actions share the chamfer prefix.
	 */
	public static String chamferSave = http_url + "eventWrite/chamferSave";
	/**
	 * Chamfer lookup by id.
	 */
	public static String chamferQueryById =  http_url + "eventWrite/chamferQueryById";
	/**
	 * Chamfer delete by id.
	 */
	public static String chamferDeleteById =  http_url + "eventWrite/chamferDeleteById";
	// 转人工哺乳
	public static String toViceMilkCheckCowIds = http_url + "eventWrite/toViceMilkCheckCowIds";
	/**
	 * Save at eventWrite/toViceMilkSave.
	 */
	public static String toViceMilkSave = http_url + "eventWrite/toViceMilkSave";
	/**
	 * Lookup by id at eventWrite/toViceMilkQueryById.
	 */
	public static String toViceMilkQueryById = http_url + "eventWrite/toViceMilkQueryById";
	/**
	 * Delete by id at eventWrite/toViceMilkDeleteById.
	 */
	public static String toViceMilkDeleteById = http_url + "eventWrite/toViceMilkDeleteById";
	// 转机器哺乳
	public static String blindMilkCheckCowIds = http_url + "eventWrite/blindMilkCheckCowIds";
	/**
	 * Save at eventWrite/blindMilkSave.
	 */
	public static String blindMilkSave = http_url + "eventWrite/blindMilkSave";
	/**
	 * Lookup by id at eventWrite/blindMilkQueryById.
	 */
	public static String blindMilkQueryById = http_url + "eventWrite/blindMilkQueryById";
	/**
	 * Delete by id at eventWrite/blindMilkDeleteById.
	 */
	public static String blindMilkDeleteById = http_url + "eventWrite/blindMilkDeleteById";
	// 检疫
	public static String quarantineCheckCowIds = http_url + "eventWrite/quarantineCheckCowIds";
	/**
	 * Quarantine save.
	 */
	public static String quarantineSave = http_url + "eventWrite/quarantineSave";
	/**
	 * Quarantine lookup by id.
	 */
	public static String quarantineQueryById = http_url + "eventWrite/quarantineQueryById";
	/**
	 * Quarantine delete by id.
	 */
	public static String quarantineDeleteById = http_url + "eventWrite/quarantineDeleteById";
	// 免疫
	public static String immuneCheckCowIds = http_url + "eventWrite/immuneCheckCowIds";
	/**
	 * Immune save.
	 */
	public static String immuneSave = http_url + "eventWrite/immuneSave";
	/**
	 * Immune lookup by id.
	 */
	public static String immuneQueryById = http_url + "eventWrite/immuneQueryById";
	/**
	 * Immune delete by id.
	 */
	public static String immuneDeleteById = http_url + "eventWrite/immuneDeleteById";
	// 产后护理
	public static String postnatalCareCheckCowIds = http_url + "eventWrite/postnatalCareCheckCowIds";
	/**
	 * Postnatal-care save.
	 */
	public static String postnatalCareSave = http_url + "eventWrite/postnatalCareSave";
	/**
	 * Postnatal-care lookup by id.
	 */
	public static String postnatalCareQueryById = http_url + "eventWrite/postnatalCareQueryById";
	/**
	 * Postnatal-care delete by id.
	 */
	public static String postnatalCareDeleteById = http_url + "eventWrite/postnatalCareDeleteById";
	// 钉蹄
	public static String shoeingCheckCowIds = http_url + "eventWrite/shoeingCheckCowIds";
	/**
	 * Shoeing save.
	 */
	public static String shoeingSave = http_url + "eventWrite/shoeingSave";
	/**
	 * Shoeing lookup by id.
	 */
	public static String shoeingQueryById = http_url + "eventWrite/shoeingQueryById";
	/**
	 * Shoeing delete by id.
	 */
	public static String shoeingDeleteById = http_url + "eventWrite/shoeingDeleteById";

	/**
	 * Cow-ID check at appMain/validateStandardCowid. This is separate from http_validateCowId,
	 * which uses appMain/validateCowId.
	 */
	public static String validateStandardCowid = http_url + "appMain/validateStandardCowid";
	/**
	 * Reminder list at eventRemind/queryChhlReminds. It is one of three lists named like
	 * queryTqReminds.
	 */
	public static String queryChhlReminds = http_url + "eventRemind/queryChhlReminds";
	/**
	 * Reminder list at eventRemind/queryTkpfReminds.
	 */
	public static String queryTkpfReminds = http_url + "eventRemind/queryTkpfReminds";
	/**
	 * Reminder list at eventRemind/queryXtReminds.
	 */
	public static String queryXtReminds = http_url + "eventRemind/queryXtReminds";


	/************************************************************************************************
	 * 群组与牛只查询
	 ************************************************************************************************/
	public static String findCattleGroupInfoByFarmId =  http_url + "appMain/findCattleGroupInfoByFarmId";
	/**
	 * Cattle list for one group at appMain/findCattlesByGroupId. It sits beside the group info
	 * lookup above.
	 */
	public static String findCattlesByGroupId=  http_url + "appMain/findCattlesByGroupId";
	/**
	 * Cattle list for a set of cattle ids at appMain/findCattlesByCattleIds.
	 */
	public static String findCattlesByCattleIds=  http_url + "appMain/findCattlesByCattleIds";

	/************************************************************************************************
	 * 相对路径接口（不含服务器地址）
	 ************************************************************************************************/
	//检测率+检测率弹出框 新
	public static String perfectDetectionRatio= "app/v1/appMain/perfectDetectionRatio";

	//全场母牛发情情况统计 新
	public static String get_app_report_spermHeatStatistical= "app/v1/appMain/get_app_report_spermHeatStatistical";

	//配种率+配种率弹出框 新
	public static String get_app_report_pregnancyThan= "app/v1/appMain/get_app_report_pregnancyThan";

	//繁殖指标 新
	public static String  fanZhiZhiBiao= "app/v1/appMain/fanZhiZhiBiao";

	//产奶曲线 新   参数：cattleId：牛id   （注：（个体奶牛矫正日产奶量、产奶曲线、查看更多取同一个数据，调同一个接口））
	public static String  getMilkOutput= "app/v1/appMain/getMilkOutput";

	//群组 新
	public static String  getListByFarmIdXianNai= "app/v1/appMain/getListByFarmIdXianNai";

	//繁殖进度 新 参数：dateTime   farmId
	public static String  findEachIndexNumberByDateFarmId= "app/v1/appMain/findEachIndexNumberByDateFarmId";

	//牧场统计 分类统计 新
	public static String  get_app_report_cattleNumbers= "app/v1/appMain/get_app_report_cattleNumbers";
	//牧场饼图
	public static String  registeredCattleStatistics= "app/v1/appMain/registeredCattleStatistics";

	//指标设定 新
	public static String  targetSetGetInfo= "app/v1/appMain/targetSetGetInfo";

	//事件提醒与事件总数统计
	public static String cattleEventStatistics="app/v1/appMain/cattleEventStatistics";
}
