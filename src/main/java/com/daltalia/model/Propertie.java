/*
 * A serializable name/value pair for an extra product attribute.
 */
package com.daltalia.model;

import java.io.Serializable;

/**
 * @desc 商品扩展属性实体
 *
 */
public class Propertie implements Serializable {

	/**
	 * A fixed id keeps serialized forms compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 222222L;
		public String name; // 扩展属性名称
		public String value; // 扩展属性值

	
}
