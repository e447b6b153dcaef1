/*
 * Spring Boot configuration class that component-scans the extension field package and binds
 * ExtendFieldConvertProperties as configuration properties.
 */
package com.zenronix.extend.field;

import com.zenronix.extend.field.properties.ExtendFieldConvertProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

@ComponentScan(basePackages = "com.zenronix.extend.field")
@EnableConfigurationProperties({ExtendFieldConvertProperties.class})
public class ExtendFieldConvertStarter {
}
