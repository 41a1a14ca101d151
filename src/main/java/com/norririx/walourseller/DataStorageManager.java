package com.norririx.walourseller;

import android.graphics.Bitmap;

import com.norririx.walourseller.beans.SendShowEntity;
import com.norririx.walourseller.beans.Tag;
import com.norririx.walourseller.beans.comment.Comment;

import java.util.List;

/**
 * What screens of the show flows hand each other in memory: the picked photo's file, its
 * bitmap and uploaded entity, its tags, and the comment being replied to.
 */
public class DataStorageManager {

    private static final DataStorageManager instance = new DataStorageManager();

    private String filePath;
    private Bitmap bitmap;
    private SendShowEntity sendShowEntity;
    private List<Tag> tagData;
    private Comment comment;

    public static DataStorageManager getInstance() {
        return instance;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public SendShowEntity getSendShowEntity() {
        return sendShowEntity;
    }

    public void setSendShowEntity(SendShowEntity sendShowEntity) {
        this.sendShowEntity = sendShowEntity;
    }

    public void setTagData(List<Tag> tagData) {
        this.tagData = tagData;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
