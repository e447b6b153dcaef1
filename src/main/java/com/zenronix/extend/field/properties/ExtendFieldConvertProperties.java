package com.zenronix.extend.field.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 扩展字段配置包
 */
@Data
@ConfigurationProperties(prefix = "extend.field.converter")
public class ExtendFieldConvertProperties {
    /**
     * 扩展字段切面
     */
    private String pointCutPackage;

    /**
     * 扩展字段方法切面
     */
    private String extendHandlePointCutPackage;

}
