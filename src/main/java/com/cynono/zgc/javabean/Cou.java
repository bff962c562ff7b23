/*
 * Holds one address entry: a numeric id, the addr text and c_id; toString prints all three.
 */
package com.cynono.zgc.javabean;

public class Cou{
	
	 public int id;
	 public String addr;
     public int c_id;
		@Override
		public String toString() {
			return "Cou [id=" + id + "," +
					"addr=" + addr + "," +
					"c_id="+c_id+"]";
		}
     
 
}
