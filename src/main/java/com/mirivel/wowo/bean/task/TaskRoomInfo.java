/*
 * Holds a task room's member list, a private-chat switch and a join-restriction flag that is kept
 * as a string.
 */
package com.mirivel.wowo.bean.task;

import java.util.ArrayList;

public class TaskRoomInfo {

  private ArrayList<TaskMemberBean> member;
  private boolean openPrivateChat;
  private String forbidJoin;

  public ArrayList<TaskMemberBean> getMember() {
    return member;
  }

  public void setMember(ArrayList<TaskMemberBean> member) {
    this.member = member;
  }

  public boolean isOpenPrivateChat() {
    return openPrivateChat;
  }

  public void setOpenPrivateChat(boolean openPrivateChat) {
    this.openPrivateChat = openPrivateChat;
  }

  public String getForbidJoin() {
    return forbidJoin;
  }

  public void setForbidJoin(String forbidJoin) {
    this.forbidJoin = forbidJoin;
  }

  /**
   * Only the exact string "1" counts as forbidden, so null, empty or any other value returns
   * false.
   */
  public boolean isForbidJoin(){
    return "1".equals(forbidJoin);
  }
}
