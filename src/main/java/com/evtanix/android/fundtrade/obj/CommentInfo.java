/*
 * Plain holder for the identifiers around a comment or reply: the target post, its type and
 * author, the commenting user, and the person replied to. It has no logic, and every field starts
 * out null until its setter is called.
 */
package com.evtanix.android.fundtrade.obj;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime derives one from the class
 * shape, and changing the fields breaks reading copies serialized earlier.
 */
public class CommentInfo implements Serializable{
	private String postId;//所评论帖子的postid 
	private String type;//所评论的帖子的type，并非发布类型type
	private String weibaId;
	private String userId;//评论id
	
	private String postUId;//所评论帖子的用户id
	private String toReplyId;//回复某人id
	
	private String toUName;//回复某人name
	private String toUId;//回复某人id
	
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getWeibaId() {
		return weibaId;
	}
	public void setWeibaId(String weibaId) {
		this.weibaId = weibaId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPostUId() {
		return postUId;
	}
	public void setPostUId(String postUId) {
		this.postUId = postUId;
	}
	public String getToReplyId() {
		return toReplyId;
	}
	public void setToReplyId(String toReplyId) {
		this.toReplyId = toReplyId;
	}
	public String getToUName() {
		return toUName;
	}
	public void setToUName(String toUName) {
		this.toUName = toUName;
	}
	public String getToUId() {
		return toUId;
	}
	public void setToUId(String toUId) {
		this.toUId = toUId;
	}
	
}
