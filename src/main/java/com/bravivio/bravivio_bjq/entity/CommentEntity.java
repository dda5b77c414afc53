/*
 * Holds one comment: its content and counters, the commenting user and the user it answers (both
 * as ids and as full UserEntity objects), and the target it is attached to as a type and id pair.
 * It is Serializable, so it can be passed between components whole, with the user objects included
 * if they are serializable.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class CommentEntity implements Serializable {
    /**
     * commentData and commentFile are typed Object, so readers must check the type before casting.
     */
    private Object commentData;
    private String commentDateTime;
    private int commentPraise;
    /**
     * Each Str field is display text set on its own, not derived from the matching int code, so
     * the two can differ.
     */
    private String commentTypeStr;
    private int commentId;
    /**
     * toUserId and toUser, like userId and user, are set separately. Nothing here keeps the id and
     * the object in agreement, and an unset id reads as 0.
     */
    private int toUserId;
    /**
     * The target is identified by the pair targetType and targetId.
     */
    private int targetId;
    private String targetTypeStr;
    private int userId;
    private int commentType;
    private int targetType;
    private String commentContent;
    /**
     * parentId is an int, so a comment with no parent set reads 0 here.
     */
    private int parentId;
    private int commentState;

    private UserEntity toUser;
    /**
     * userClick is a separate flag that reads false until set; no code here ties it to
     * commentPraise.
     */
    private boolean userClick;

    private Object commentFile;
    private UserEntity user;

    public Object getCommentFile() {
        return commentFile;
    }

    public void setCommentFile(Object commentFile) {
        this.commentFile = commentFile;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getCommentDateTime() {
        return commentDateTime;
    }

    public void setCommentDateTime(String commentDateTime) {
        this.commentDateTime = commentDateTime;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public UserEntity getToUser() {
        return toUser;
    }

    public void setToUser(UserEntity toUser) {
        this.toUser = toUser;
    }

    public int getCommentState() {
        return commentState;
    }

    public void setCommentState(int commentState) {
        this.commentState = commentState;
    }

    public Object getCommentData() {
        return commentData;
    }

    public void setCommentData(Object commentData) {
        this.commentData = commentData;
    }

    public boolean isUserClick() {
        return userClick;
    }

    public void setUserClick(boolean userClick) {
        this.userClick = userClick;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getCommentPraise() {
        return commentPraise;
    }

    public void setCommentPraise(int commentPraise) {
        this.commentPraise = commentPraise;
    }

    public String getCommentTypeStr() {
        return commentTypeStr;
    }

    public void setCommentTypeStr(String commentTypeStr) {
        this.commentTypeStr = commentTypeStr;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getTargetTypeStr() {
        return targetTypeStr;
    }

    public void setTargetTypeStr(String targetTypeStr) {
        this.targetTypeStr = targetTypeStr;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }


}
