package com.ixnezo.project.bean;

/**
 * An image grid item; true marks the "add" cell.
 */
public interface AddImage {
	boolean isAdd();
}
