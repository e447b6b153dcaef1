/*
 * Registers one Spring AOP advisor whose AspectJ pointcut expression is read from
 * ExtendFieldConvertProperties.extendHandlePointCutPackage and whose advice is a
 * HandleExtendFieldByPointCutAdvice built on the host's CacheClient and JdbcTemplate beans.
 */
package com.zenronix.extend.field.config;

import com.ohaotian.plugin.cache.CacheClient;
import com.zenronix.extend.field.advice.HandleExtendFieldByPointCutAdvice;
import com.zenronix.extend.field.properties.ExtendFieldConvertProperties;

import org.springframework.aop.aspectj.AspectJExpressionPointcutAdvisor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Puts HandleExtendFieldByPointCutAdvice on every method that extendHandlePointCutPackage matches.
 */
@Configuration
public class ExtendFieldConvertConfiguration {

    /**
     * 扩展字段切面
     *
     * @param properties   扩展字段配置
     * @param cacheClient  宿主的缓存客户端
     * @param jdbcTemplate 宿主的数据库操作模板
     * @return 切点为extendHandlePointCutPackage的Advisor
     */
    @Bean
    public AspectJExpressionPointcutAdvisor handleExtendFieldAdvisor(ExtendFieldConvertProperties properties,
                                                                     CacheClient cacheClient, JdbcTemplate jdbcTemplate) {
        AspectJExpressionPointcutAdvisor advisor = new AspectJExpressionPointcutAdvisor();
        // The property value is used whole as an AspectJ expression, so it must be a full pointcut
        // expression and not a bare package name.
        advisor.setExpression(properties.getExtendHandlePointCutPackage());
        // One advice instance serves every matched method, so they all share this cache client and
        // JdbcTemplate.
        advisor.setAdvice(new HandleExtendFieldByPointCutAdvice(cacheClient, jdbcTemplate));
        return advisor;
    }
}
