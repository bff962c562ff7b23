/*
 * Holds one comment's four text fields, named after the JSON keys shown below; toString joins them
 * as comma-separated key=value pairs.
 */
package com.cynono.zgc.javabean;

/*
{
"user_image":"",//头像
"nickName":"",//昵称
"content":"",//评论内容
"postTime":""//评论时间
}
*/
public class Comment {
	
	public String user_image;
	public String nickName;
	public String content;
	public String postTime;
	@Override
	public String toString() {
		return "user_image=" + user_image + ",nickName=" + nickName + ",content="
				+ content + ",postTime=" + postTime ;
	}
	
	
}
