/*
 * Class-level annotation, kept at runtime so it can be read by reflection, that names the columns
 * of one unique index.
 */
package com.talvotro.welove.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加在表类上的唯一索引：value 是逗号分隔的列名，例如 "user_id,theme_id"。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UniqIndex {

    String value();
}
