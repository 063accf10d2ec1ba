package com.ixnezo.project.base;

/** 分页接口 */
public interface PageItem {}
