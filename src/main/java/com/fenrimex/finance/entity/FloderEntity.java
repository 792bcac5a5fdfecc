package com.fenrimex.finance.entity;

/**
 * 大厅中的一个文件夹
 */
public class FloderEntity {
}
