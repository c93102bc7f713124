package com.lannera.workout.exercise.tools.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 测试用户
 * 每个用户都是ab测试中间的可选项
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestUserFlag {

    /**
     * 是否随机池
     */
    boolean primary() default true;

    /**
     * 缺省池
     */
    boolean secondary() default false;

    /**
     * 备用池
     */
    boolean tertiary() default false;

    /**
     * 加入测试池的用户数量
     */
    int count() default 1;

    /**
     * 对应不同AB test方案
     */
    int group() default 0;
}
