/*
 * Intercepts a method call, lets it run, then uses a per-method JSON configuration read from the
 * cache to either insert or load extension field rows with dynamic SQL. invoke builds one
 * parameter map from the call's arguments and its return value, then walks the configuration tree
 * along one of two paths. The insert path removes the main and child extension data from that map
 * and writes each extension item, with the shared map's values taking precedence over the item's
 * own. The query path fills the EXT_FILED_NAME field of the response and of its configured nested
 * objects. Both paths turn ${name} placeholders into bind markers through buildDynamicSql and run
 * the statements through JdbcTemplate.
 */
package com.zenronix.extend.field.advice;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSON;
import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.ohaotian.plugin.cache.CacheClient;
import com.zenronix.dyc.base.bo.BaseExtendBo;
import com.zenronix.dyc.base.bo.BaseExtendFieldBo;
import com.zenronix.extend.field.constants.ExtFieldConvertConstants;
import com.zenronix.extend.field.model.ExtendFieldChildConfigDataBo;
import com.zenronix.extend.field.model.ExtendFieldConfigDataBo;
import com.zenronix.extend.field.utils.ObjectUtils;
import com.zenronix.extend.field.utils.Sequence;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @Description 切面执行拦截器
 */

public class HandleExtendFieldByPointCutAdvice implements MethodInterceptor {

    /**
     * 日志句柄
     */
    private static final Logger log = LoggerFactory.getLogger(HandleExtendFieldByPointCutAdvice.class);
    /**
     * 命名参数正则匹配
     */
    public static final Pattern PLACE_PATTERN = Pattern.compile("(\\$\\{)([\\w]+)(})");
    /**
     * 雪花ID占位符，无对应参数时替换为生成的雪花ID
     */
    public static final String SNOWFLAKE_PLACEHOLDER = "SNOWFLAKE";
    /**
     * 缓存客户端
     */
    private CacheClient cacheClient;
    /**
     * 数据库连接信息
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * 构造方法
     *
     * @param cacheClient  缓存客户端
     * @param jdbcTemplate 数据库操作模板
     */
    public HandleExtendFieldByPointCutAdvice(CacheClient cacheClient, JdbcTemplate jdbcTemplate) {
        this.cacheClient = cacheClient;
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * The target method always runs first. Extension handling only works on its result, so a
     * failure in the insert path surfaces after the business method has already completed.
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        Object rspObj = invocation.proceed();
        // An empty result skips the cache lookup entirely, so no configuration is read and nothing
        // is inserted or queried.
        if (ObjectUtil.isEmpty(rspObj)) {
            return rspObj;
        }
        StringBuilder cacheKeyBuilder = new StringBuilder();
        // The configuration is keyed per intercepted method as declaring class name, POINT, method
        // name, POINT and CONFIG_KEY_SUFFIX. Two overloads of the same method therefore share one
        // configuration entry.
        cacheKeyBuilder.append(invocation.getMethod().getDeclaringClass().getName())
                .append(ExtFieldConvertConstants.POINT).append(invocation.getMethod().getName())
                .append(ExtFieldConvertConstants.POINT).append(ExtFieldConvertConstants.CONFIG_KEY_SUFFIX);
        Object config = cacheClient.get(cacheKeyBuilder.toString());
        if (ObjectUtil.isEmpty(config)) {
            log.info("没有获取到扩展配置");
            return rspObj;
        }
        Map<String, Object> paramMap = new HashMap<>(16);
        // Request arguments and response fields feed the same map, which supplies every
        // placeholder value in the statements built below.
        ObjectUtils.putRequestParamIntoParamMap(invocation.getArguments(), paramMap);
        ObjectUtils.convertObjectToMap(rspObj, paramMap);

        ExtendFieldConfigDataBo configDataBo = JSON.parseObject(config.toString(), ExtendFieldConfigDataBo.class);
        // Only the ADD constant selects the insert path. Any other operate type, including null,
        // falls through to the query path.
        if (ExtFieldConvertConstants.EXT_FIELD_OPERATE_TYPE_ADD.equals(configDataBo.getOperateType())) {
            log.info("===开始处理扩展字段信息入库");
            extendFieldInsert(configDataBo, paramMap);
            log.info("===扩展字段信息入库完成");
        } else {
            log.info("===开始处理扩展字段查询");
            extendFieldQuery(configDataBo, paramMap, rspObj);
            log.info("===扩展字段信息查询完成");
        }
        return rspObj;
    }

    /**
     * 扩展字段信息入库
     *
     * @param configDataBo 配置信息
     * @param paramMap     参数Map
     */
    private void extendFieldInsert(ExtendFieldConfigDataBo configDataBo, Map<String, Object> paramMap) {
        // 主单先于所有子单处理，extFields从paramMap中移除，不作为SQL参数
        Object extendFieldBo = paramMap.remove(ExtFieldConvertConstants.EXT_FILED_NAME);
        if (ObjectUtil.isNotEmpty(extendFieldBo)) {
            // The JSON round trip turns whatever type holds the extension data into a list of
            // BaseExtendFieldBo, so it must serialize as a JSON array.
            List<BaseExtendFieldBo> extendFieldBoList = JSON.parseArray(JSON.toJSONString(extendFieldBo), BaseExtendFieldBo.class);
            doInsert(configDataBo.getDynamicSql(), paramMap, extendFieldBoList);
        }
        if (CollectionUtil.isNotEmpty(configDataBo.getSubFieldConfig())) {
            for (ExtendFieldChildConfigDataBo configItem : configDataBo.getSubFieldConfig()) {
                // Removing the child entry keeps the child object out of the SQL parameters and
                // consumes it once. If two sub-configs share a fieldCode, the second finds nothing
                // and is skipped.
                Object childObj = paramMap.remove(configItem.getFieldCode());
                if (ObjectUtil.isEmpty(childObj)) {
                    continue;
                }
                childExtendFieldInsert(childObj, configItem, paramMap);
            }
        }
    }

    /**
     * 子级扩展字段信息入库
     *
     * @param childObj   子级扩展信息
     * @param configItem 扩展配置信息
     * @param paramMap   入参结构体拆分paramMap
     */
    private void childExtendFieldInsert(Object childObj, ExtendFieldChildConfigDataBo configItem, Map<String, Object> paramMap) {
        // Elements are reached through reflective size and get calls. The list is non-empty here
        // because every caller skips values for which ObjectUtil.isEmpty is true.
        if (childObj instanceof List) {
            Class listClass = childObj.getClass();
            Method sizeMethod = ReflectUtil.getMethod(listClass, ExtFieldConvertConstants.SIZE);
            int size = ReflectUtil.invoke(childObj, sizeMethod);
            Method getMethod = ReflectUtil.getMethod(listClass, ExtFieldConvertConstants.GET, int.class);
            //取一条数据拿属性
            Object firstListItem = ReflectUtil.invoke(childObj, getMethod, 0);
            // Only the first element's type is checked. If it is not a BaseExtendBo, the whole
            // list is skipped, including the nested sub-config pass below.
            if (!(firstListItem instanceof BaseExtendBo)) {
                return;
            }
            for (int i = 0; i < size; i++) {
                Object listItem = ReflectUtil.invoke(childObj, getMethod, i);
                // Each element recurses with the same configItem, so that element's own extension
                // data and nested sub-configs are handled inside that call.
                childExtendFieldInsert(listItem, configItem, paramMap);
            }
        } else if (childObj instanceof BaseExtendBo) {
            Object extendFieldBo = ReflectUtil.getFieldValue(childObj, ExtFieldConvertConstants.EXT_FILED_NAME);
            if (ObjectUtil.isNotEmpty(extendFieldBo)) {
                List<BaseExtendFieldBo> extendFieldBoList = JSON.parseArray(JSON.toJSONString(extendFieldBo), BaseExtendFieldBo.class);
                doInsert(configItem.getDynamicSql(), paramMap, extendFieldBoList);
            }
        }
        // 结构体递归
        if (CollectionUtil.isNotEmpty(configItem.getSubFieldConfig())) {
            for (ExtendFieldChildConfigDataBo config : configItem.getSubFieldConfig()) {
                // 找配置fieldCode属性取值入库
                Object subObj = ReflectUtil.getFieldValue(childObj, config.getFieldCode());
                if (ObjectUtil.isEmpty(subObj)) {
                    continue;
                }
                childExtendFieldInsert(subObj, config, paramMap);
            }
        }
    }

    /**
     * 单次入库
     *
     * @param dynamicSql         动态SQL语句
     * @param paramMap           入参结构体拆分paramMap
     * @param extendFieldBoList  扩展字段信息
     */
    private void doInsert(String dynamicSql, Map<String, Object> paramMap, List<BaseExtendFieldBo> extendFieldBoList) {
        List<String> dynamicSqlList = new ArrayList<>();
        List<Object[]> dynamicArgsList = new ArrayList<>();
        for (BaseExtendFieldBo item : extendFieldBoList) {
            // The item becomes a mutable map first and paramMap is laid over it. For example, if
            // both hold key id, paramMap's id is the one bound.
            Map<String, Object> extendFieldValueMap = JSON.parseObject(JSON.toJSONString(item), Map.class);
            extendFieldValueMap.putAll(paramMap);
            List<Object> args = new ArrayList<>();
            // The SQL text and its argument array are kept in two parallel lists, and index i in
            // one always matches index i in the other.
            dynamicSqlList.add(buildDynamicSql(dynamicSql, extendFieldValueMap, args));
            dynamicArgsList.add(args.toArray());
        }
        log.info("===本次扩展字段入库执行的SQL列表：{}", JSON.toJSONString(dynamicSqlList));
        try {
            int[] result = new int[dynamicSqlList.size()];
            for (int i = 0; i < dynamicSqlList.size(); i++) {
                // Statements run one at a time in item order, and each result is that statement's
                // update count.
                result[i] = jdbcTemplate.update(dynamicSqlList.get(i), dynamicArgsList.get(i));
            }
            log.info("语句执行结果：{}", result);
        } catch (Exception e) {
            log.error("执行扩展字段入库语句异常：{}", e.getMessage());
            throw new ZTBusinessException("扩展字段信息入库异常：" + e.getMessage());
        }
    }

    /**
     * 扩展字段查询
     *
     * @param configDataBo 配置信息
     * @param paramMap     paramMap
     * @param rspObj       出参对象
     */
    private void extendFieldQuery(ExtendFieldConfigDataBo configDataBo, Map<String, Object> paramMap, Object rspObj) throws Throwable {
        if (rspObj instanceof BaseExtendBo) {
            // With a null object, doQuery resolves placeholders from paramMap alone.
            ReflectUtil.setFieldValue(rspObj, ExtFieldConvertConstants.EXT_FILED_NAME, doQuery(null, paramMap, configDataBo.getDynamicSql()));
        }
        if (CollectionUtil.isNotEmpty(configDataBo.getSubFieldConfig())) {
            for (ExtendFieldChildConfigDataBo childConfigDataBo : configDataBo.getSubFieldConfig()) {
                childExtendFieldQuery(childConfigDataBo, paramMap, rspObj);
            }
        }
    }

    /**
     * 子级扩展字段查询
     *
     * @param childConfigDataBo 子类配置信息
     * @param paramMap          paramMap
     * @param rspObj            父级对象
     */
    private void childExtendFieldQuery(ExtendFieldChildConfigDataBo childConfigDataBo, Map<String, Object> paramMap, Object rspObj) throws Throwable {

        // The child value is read by reflection from the parent's field named by fieldCode. A
        // missing or empty value ends this branch, including its grandchild configs.
        Object subObject = ReflectUtil.getFieldValue(rspObj, childConfigDataBo.getFieldCode());
        if (ObjectUtil.isEmpty(subObject)) {
            return;
        }
        if (subObject instanceof List) {
            Class listClass = subObject.getClass();
            Method sizeMethod = ReflectUtil.getMethod(listClass, ExtFieldConvertConstants.SIZE);
            int size = ReflectUtil.invoke(subObject, sizeMethod);
            Method getMethod = ReflectUtil.getMethod(listClass, ExtFieldConvertConstants.GET, int.class);
            Object firstSubItem = ReflectUtil.invoke(subObject, getMethod, 0);
            // As in the insert path, only the first element's type decides whether the list is
            // processed.
            if (!(firstSubItem instanceof BaseExtendBo)) {
                return;
            }
            for (int i = 0; i < size; i++) {
                Object subItem = ReflectUtil.invoke(subObject, getMethod, i);
                // Each element is queried with its own field values plus paramMap. paramMap wins
                // on key clashes, so a shared key such as an order id comes from the request or
                // response, not from the element.
                ReflectUtil.setFieldValue(subItem, ExtFieldConvertConstants.EXT_FILED_NAME, doQuery(subItem, paramMap, childConfigDataBo.getDynamicSql()));
            }
        } else if (subObject instanceof BaseExtendBo) {
            ReflectUtil.setFieldValue(subObject, ExtFieldConvertConstants.EXT_FILED_NAME, doQuery(subObject, paramMap, childConfigDataBo.getDynamicSql()));
        }

        if (CollectionUtil.isNotEmpty(childConfigDataBo.getSubFieldConfig())) {
            for (ExtendFieldChildConfigDataBo childConfigItem : childConfigDataBo.getSubFieldConfig()) {
                // Grandchild configs are resolved against subObject, or against each element when
                // it is a list.
                for (Object parent : subObject instanceof List ? (List<?>) subObject : Collections.singletonList(subObject)) {
                    childExtendFieldQuery(childConfigItem, paramMap, parent);
                }
            }
        }

    }

    /**
     * 单次查询
     *
     * @param obj          当前对象，为空时只使用paramMap
     * @param paramMap     paramMap
     * @param dynamicSql   动态SQL
     * @return 扩展字段信息列表
     */
    private List<BaseExtendFieldBo> doQuery(Object obj, Map<String, Object> paramMap, String dynamicSql) throws Throwable {
        List<BaseExtendFieldBo> extendFieldBoList = new ArrayList<>();
        // Object values go in first and paramMap is laid over them, giving paramMap precedence for
        // the same name.
        Map<String, Object> objValueMap = new HashMap<>(16);
        if (ObjectUtil.isNotEmpty(obj)) {
            ObjectUtils.convertObjectToMap(obj, objValueMap);
        }
        objValueMap.putAll(paramMap);
        List<Map<String, Object>> queryForList = null;
        List<Object> queryArgs = new ArrayList<>();
        String queryDynamicSql = buildDynamicSql(dynamicSql, objValueMap, queryArgs);
        log.error("===本次执行的扩展字段查询SQL语句：{}", queryDynamicSql);
        try {
            queryForList = jdbcTemplate.queryForList(queryDynamicSql, queryArgs.toArray());
        } catch (Exception e) {
            log.error("执行扩展字段查询语句异常：{}", e.getMessage());
        }
        if (CollectionUtil.isNotEmpty(queryForList)) {
            queryForList.forEach(item -> {
                // Each row map is converted to BaseExtendFieldBo by a JSON round trip, so a column
                // is carried over only when its key matches one of that class's properties.
                extendFieldBoList.add(JSON.parseObject(JSON.toJSONString(item), BaseExtendFieldBo.class));
            });
        }
        return extendFieldBoList;
    }

    /**
     * 构造动态SQL语句
     *
     * @return 替换占位符后的SQL语句
     */
    private String buildDynamicSql(String dynamicSql, Map<String, Object> paramMap) {
        // The bind values collected here are thrown away, so the returned text can hold ? markers
        // with no values attached.
        return buildDynamicSql(dynamicSql, paramMap, new ArrayList<>());
    }

    /**
     * 构造动态SQL语句，参数值以绑定参数方式收集到args中
     *
     * @return 替换占位符后的SQL语句
     */
    private String buildDynamicSql(String dynamicSql, Map<String, Object> paramMap, List<Object> args) {
        StringBuffer stringBuffer = new StringBuffer();
        Matcher matcher = PLACE_PATTERN.matcher(dynamicSql);
        String group = null;
        // PLACE_PATTERN accepts only word characters inside ${...}. A name such as ${a.b} does not
        // match and stays in the SQL unchanged.
        while (matcher.find()) {
            group = matcher.group(2);
            // A missing key and a null value are treated alike. SNOWFLAKE inlines the value of
            // Sequence.nextId() as literal text, and any other name becomes the literal null.
            if (paramMap.get(group) == null) {
                if (SNOWFLAKE_PLACEHOLDER.equals(group)) {
                    matcher.appendReplacement(stringBuffer, String.valueOf(Sequence.nextId()));
                } else {
                    matcher.appendReplacement(stringBuffer, "null");
                }
            } else {
                // 以字符串形式作为绑定参数传入
                args.add(paramMap.get(group).toString());
                matcher.appendReplacement(stringBuffer, "?");
            }
        }
        // appendTail copies the text after the last placeholder. Without it, any SQL following the
        // final ${...} would be lost.
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString().trim();
    }
}
