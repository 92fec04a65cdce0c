package net.evretro.hsjpro.paint.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WebSocketDataEntity {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_ERROR = 50;

    public static final String ACTION_PAINT_BROADCAST = StringDecryptor.decrypt("");
    public static final String ACTION_SYSTEM_INFO = StringDecryptor.decrypt("");
    public static final String ACTION_SYSTEM_RESTART = StringDecryptor.decrypt("");
    public static final String ACTION_INIT_DATA = StringDecryptor.decrypt("");
    public static final String ACTION_OWNER_CHANGE = StringDecryptor.decrypt("");
    public static final String ACTION_LAYER_CHANGE = StringDecryptor.decrypt("");
    public static final String ACTION_NEW_JOIN = StringDecryptor.decrypt("");
    public static final String ACTION_USER_OFFLINE = StringDecryptor.decrypt("");
    public static final String ACTION_ROOM_EXPIRE = StringDecryptor.decrypt("");
    public static final String ACTION_ROOM_ERROR = StringDecryptor.decrypt("");
    public static final String ACTION_SYSTEM_BUSY = StringDecryptor.decrypt("");
    public static final String ACTION_EXTEND_DATE = StringDecryptor.decrypt("");
    public static final String ACTION_SYSTEM_SOCKDUP = StringDecryptor.decrypt("");
    public static final String ACTION_MEMBER_EXPIRE = StringDecryptor.decrypt("");
    public static final String ACTION_SYSTEM_PING = StringDecryptor.decrypt("");
    public static final String ACTION_KICK = StringDecryptor.decrypt("");
    public static final String ACTION_CONTROL_APPLY = StringDecryptor.decrypt("");
    public static final String ACTION_CONTROL_SUCCESS = StringDecryptor.decrypt("");
    public static final String ACTION_CONTROL_REFUSE = StringDecryptor.decrypt("");
    public static final String ACTION_CONTROL_RELEASE = StringDecryptor.decrypt("");
    public static final String ACTION_CONTROL_KEEP = StringDecryptor.decrypt("");
    public static final String MSG_TYPE_REQUEST = StringDecryptor.decrypt("");
    public static final String MSG_TYPE_BROADCAST = StringDecryptor.decrypt("");
    public static final String MSG_TYPE_RESPONSE = StringDecryptor.decrypt("");
    public static final String MSG_TYPE_NOTICE = StringDecryptor.decrypt("");

    public static final String DIRECTION_CLIENT_2_SERVER = StringDecryptor.decrypt("");
    public static final String DIRECTION_SERVER_2_CLIENT = StringDecryptor.decrypt("");

    //客户端请求，服务器应答 - 或者服务器主动广播
    public String action;
    //消息内容说明
    public String msg;
    //消息类型
    public String msgType;
    //消息声明者 数据流向  client->server || server->client
    public String direction = DIRECTION_SERVER_2_CLIENT;
    //具体的数据目标  可以是某个对象，或者是对象列表
    public Object data;
    //状态码 0：正常 50:错误
    public int status = 0;

    //对哪个消息的回应：只有当前消息是RESPONSE_TYPE时才会有这个值 ACTION_XXX
    public String responseFor;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResponseFor() {
        return responseFor;
    }

    public void setResponseFor(String responseFor) {
        this.responseFor = responseFor;
    }

    //就是创建一个错误的回应包
    public static WebSocketDataEntity getError(String actionResponseFor, String msg) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(msg);
        //如果是针对某个action的回复，那么必为response，否则这个错误就是普通通知
        if (TextUtils.isEmpty(actionResponseFor)) {
            result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        } else {
            result.setMsgType(WebSocketDataEntity.MSG_TYPE_RESPONSE);
        }
        result.setStatus(WebSocketDataEntity.STATUS_ERROR);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        result.setResponseFor(actionResponseFor);
        return result;
    }

    public static WebSocketDataEntity getPaintBroadcast(String paintContent, int senderId, int seq) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(StringDecryptor.decrypt(""));
        result.setAction(WebSocketDataEntity.ACTION_PAINT_BROADCAST);
        result.setMsgType(MSG_TYPE_BROADCAST);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        result.setResponseFor(ACTION_PAINT_BROADCAST);
        PaintData pr = new PaintData();
        pr.setPaintContent(paintContent);
        pr.setPaintSeq(seq);
        pr.setSenderId(senderId);
        result.setData(pr);
        return result;
    }

    public static WebSocketDataEntity getOfflineMsg(int roomId, int userId) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(StringDecryptor.decrypt(""));
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        result.setAction(WebSocketDataEntity.ACTION_USER_OFFLINE);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        OffLineMsg offLineMsg = new OffLineMsg();
        offLineMsg.setRoomId(roomId);
        offLineMsg.setUserId(userId);
        result.setData(offLineMsg);
        return result;
    }

    //更换房主的时候，一个消息
    public static WebSocketDataEntity getChangeOwner(int orgOwner, int changeTo) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(StringDecryptor.decrypt(""));
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        result.setAction(WebSocketDataEntity.ACTION_OWNER_CHANGE);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        ChangeOwnerRet changeOwnerRet = new ChangeOwnerRet();
        changeOwnerRet.setOrgOwner(orgOwner);
        changeOwnerRet.setChangeTo(changeTo);
        result.setData(changeOwnerRet);
        return result;
    }

    //获取一个response为某个action的消息对象，带有返回数据
    public static WebSocketDataEntity getResponseFor(String action, String msg, Object data) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(msg);
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_RESPONSE);
        result.setData(data);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        result.setResponseFor(action);
        return result;
    }

    //这个是服务发送过来系统启动的时候，会通知客户端
    public static WebSocketDataEntity getSystemRestartNotice(String content) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(content);
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        result.setAction(WebSocketDataEntity.ACTION_SYSTEM_RESTART);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        return result;
    }

    public static WebSocketDataEntity getLayerChange(int newRole, List<String> list) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        LinkedHashMap<String, Object> t = new LinkedHashMap<>();
        t.put("newRole", newRole);
        t.put("list", list);
        result.setMsg(StringDecryptor.decrypt(""));
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        result.setAction(WebSocketDataEntity.ACTION_LAYER_CHANGE);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        result.setData(t);
        return result;
    }

    //获取初始化数据
    public static WebSocketDataEntity getInitData(Object data) {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(StringDecryptor.decrypt(""));
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        result.setAction(WebSocketDataEntity.ACTION_INIT_DATA);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        result.setData(data);
        return result;
    }

    @Override
    public String toString() {
        Field[] fields = WebSocketDataEntity.class.getFields();
        StringBuilder str = new StringBuilder();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                Object value = f.get(this);
                str.append(f.getName() + StringDecryptor.decrypt("") + value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return str.toString();
    }

    public static WebSocketDataEntity getMultiOpenError() {
        WebSocketDataEntity result = new WebSocketDataEntity();
        result.setMsg(StringDecryptor.decrypt(""));
        result.setAction(ACTION_SYSTEM_SOCKDUP);
        result.setMsgType(WebSocketDataEntity.MSG_TYPE_NOTICE);
        result.setStatus(WebSocketDataEntity.STATUS_SUCCESS);
        result.setDirection(WebSocketDataEntity.DIRECTION_SERVER_2_CLIENT);
        return result;
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Room implements Parcelable {
        private int allowWatch;
        private String createTime;
        private int currOwnerId;
        private int id;
        private String name;
        private int joinedUserCount;
        private String pwd;
        private int status;
        private int type;
        private int userId;
        private int userLimit;
        private int paintVersion;
        private int lastSecond;
        private String groupId;
        private String nick;
        private String avatar;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getAllowWatch() {
            return allowWatch;
        }

        public void setAllowWatch(int allowWatch) {
            this.allowWatch = allowWatch;
        }

        public int getLastSecond() {
            return lastSecond;
        }

        public void setLastSecond(int lastSecond) {
            this.lastSecond = lastSecond;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getUserLimit() {
            return userLimit;
        }

        public void setUserLimit(int userLimit) {
            this.userLimit = userLimit;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPaintVersion() {
            return paintVersion;
        }

        public void setPaintVersion(int paintVersion) {
            this.paintVersion = paintVersion;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCurrOwnerId() {
            return currOwnerId;
        }

        public void setCurrOwnerId(int currOwnerId) {
            this.currOwnerId = currOwnerId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getJoinedUserCount() {
            return joinedUserCount;
        }

        public void setJoinedUserCount(int joinedUserCount) {
            this.joinedUserCount = joinedUserCount;
        }

        public Room() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.allowWatch);
            dest.writeString(this.createTime);
            dest.writeInt(this.currOwnerId);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.joinedUserCount);
            dest.writeString(this.pwd);
            dest.writeInt(this.status);
            dest.writeInt(this.type);
            dest.writeInt(this.userId);
            dest.writeInt(this.userLimit);
            dest.writeInt(this.paintVersion);
            dest.writeInt(this.lastSecond);
            dest.writeString(this.groupId);
            dest.writeString(this.nick);
            dest.writeString(this.avatar);
            dest.writeString(this.desc);

        }

        protected Room(Parcel in) {
            this.allowWatch = in.readInt();
            this.createTime = in.readString();
            this.currOwnerId = in.readInt();
            this.id = in.readInt();
            this.name = in.readString();
            this.joinedUserCount = in.readInt();
            this.pwd = in.readString();
            this.status = in.readInt();
            this.type = in.readInt();
            this.userId = in.readInt();
            this.userLimit = in.readInt();
            this.paintVersion = in.readInt();
            this.lastSecond = in.readInt();
            this.groupId = in.readString();
            this.nick = in.readString();
            this.avatar = in.readString();
            this.desc = in.readString();
        }

        public static final Creator<Room> CREATOR = new Creator<Room>() {
            public Room createFromParcel(Parcel source) {
                return new Room(source);
            }

            public Room[] newArray(int size) {
                return new Room[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Member implements Parcelable {

        private int id;
        private String createTime;
        private int layerId;
        private int memberId;
        private String nick;
        private int roomId;
        private int tcpStatus;
        private String avatar;
        private int fansCount;
        private ArrayList<UserPraSetting> profiles;
        private int sex;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public ArrayList<UserPraSetting> getProfiles() {
            return profiles;
        }

        public void setProfiles(ArrayList<UserPraSetting> profiles) {
            this.profiles = profiles;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public Member() {
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getTcpStatus() {
            return tcpStatus;
        }

        public void setTcpStatus(int tcpStatus) {
            this.tcpStatus = tcpStatus;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.createTime);
            dest.writeInt(this.id);
            dest.writeInt(this.layerId);
            dest.writeInt(this.memberId);
            dest.writeString(this.nick);
            dest.writeInt(this.roomId);
            dest.writeInt(this.tcpStatus);
            dest.writeString(this.avatar);
            dest.writeInt(this.fansCount);
            dest.writeInt(this.sex);
        }

        protected Member(Parcel in) {
            this.createTime = in.readString();
            this.id = in.readInt();
            this.layerId = in.readInt();
            this.memberId = in.readInt();
            this.nick = in.readString();
            this.roomId = in.readInt();
            this.tcpStatus = in.readInt();
            this.avatar = in.readString();
            this.fansCount = in.readInt();
            this.sex = in.readInt();
        }

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            public Member createFromParcel(Parcel source) {
                return new Member(source);
            }

            public Member[] newArray(int size) {
                return new Member[size];
            }
        };
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoomInitData {
        private int maxPaintCount;
        private ArrayList<Member> members;
        private Room room;
        private ArrayList<ControlLayerInfo> controls = new ArrayList<>();

        public ArrayList<ControlLayerInfo> getControls() {
            return controls;
        }

        public void setControls(ArrayList<ControlLayerInfo> controls) {
            this.controls = controls;
        }

        public int getMaxPaintCount() {
            return maxPaintCount;
        }

        public void setMaxPaintCount(int maxPaintCount) {
            this.maxPaintCount = maxPaintCount;
        }

        public ArrayList<Member> getMembers() {
            return members;
        }

        public void setMembers(ArrayList<Member> members) {
            this.members = members;
        }

        public Room getRoom() {
            return room;
        }

        public void setRoom(Room room) {
            this.room = room;
        }

        public RoomInitData() {
        }

        public boolean valid() {
            return members != null && members.size() > 0 && room != null && room.getId() > 0;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PaintData {
        private String paintContent;
        private int paintSeq;
        private int senderId;

        public static PaintData fromJsonMap(Object obj) {
            PaintData instance = null;
            try {
                instance = new PaintData();
                LinkedHashMap x = (LinkedHashMap) obj;
                instance.paintContent = (String) x.get(StringDecryptor.decrypt(""));
                instance.paintSeq = (Integer) x.get(StringDecryptor.decrypt(""));
                instance.senderId = (Integer) x.get(StringDecryptor.decrypt(""));
            } catch (Exception e) {
                instance = null;
            }
            return instance;
        }

        public PaintData() {
        }

        public String getPaintContent() {
            return paintContent;
        }

        public void setPaintContent(String paintContent) {
            this.paintContent = paintContent;
        }

        public int getPaintSeq() {
            return paintSeq;
        }

        public void setPaintSeq(int paintSeq) {
            this.paintSeq = paintSeq;
        }

        public int getSenderId() {
            return senderId;
        }

        public void setSenderId(int senderId) {
            this.senderId = senderId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChangeOwnerRet {
        private int changeTo;
        private int orgOwner;

        public ChangeOwnerRet() {
        }

        public int getChangeTo() {
            return changeTo;
        }

        public void setChangeTo(int changeTo) {
            this.changeTo = changeTo;
        }

        public int getOrgOwner() {
            return orgOwner;
        }

        public void setOrgOwner(int orgOwner) {
            this.orgOwner = orgOwner;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OffLineMsg {
        private int roomId;
        private int userId;

        public OffLineMsg() {
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtendTimeRet {
        private int extendSecond;
        private int roomId;
        private int userId;

        public ExtendTimeRet() {
        }

        public int getExtendSecond() {
            return extendSecond;
        }

        public void setExtendSecond(int extendSecond) {
            this.extendSecond = extendSecond;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SendPaintDataResponse {
        public ArrayList<Integer> penIds;
        public int type;
        public int paintSeq;
        public int startId;
        public int endId;
        public int roomId;

        public ArrayList<Integer> getPenIds() {
            return penIds;
        }

        public void setPenIds(ArrayList<Integer> penIds) {
            this.penIds = penIds;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPaintSeq() {
            return paintSeq;
        }

        public void setPaintSeq(int paintSeq) {
            this.paintSeq = paintSeq;
        }

        public int getStartId() {
            return startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public int getEndId() {
            return endId;
        }

        public void setEndId(int endId) {
            this.endId = endId;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SendPaintData {
        public ArrayList<Integer> penIds;
        public int type;
        public String data;
        public int startId;
        public int endId;

        public ArrayList<Integer> getPenIds() {
            return penIds;
        }

        public void setPenIds(ArrayList<Integer> penIds) {
            this.penIds = penIds;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getStartId() {
            return startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public int getEndId() {
            return endId;
        }

        public void setEndId(int endId) {
            this.endId = endId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ControlLayerInfo {
        private int id;
        private int layerId;
        private int roomId;
        private int status;
        private int targetUserId;
        private int userId;
        private ReqControlUser user;
        private ReqControlUser targetUser;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTargetUserId() {
            return targetUserId;
        }

        public void setTargetUserId(int targetUserId) {
            this.targetUserId = targetUserId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public ReqControlUser getUser() {
            return user;
        }

        public void setUser(ReqControlUser user) {
            this.user = user;
        }

        public ReqControlUser getTargetUser() {
            return targetUser;
        }

        public void setTargetUser(ReqControlUser targetUser) {
            this.targetUser = targetUser;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryPaintItem {
        private String msg;
        private int seq;
        private int type;
        private int userId;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HistoryPaintData {
        private ArrayList<HistoryPaintItem> data;
        private String msg;
        private int status;

        public ArrayList<HistoryPaintItem> getData() {
            return data;
        }

        public void setData(ArrayList<HistoryPaintItem> data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReleaseControlRet {
        private int roomId;
        private ReqControlUser user;
        private ArrayList<ControlLayerInfo> controls = new ArrayList<>();

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public ReqControlUser getUser() {
            return user;
        }

        public void setUser(ReqControlUser user) {
            this.user = user;
        }

        public ArrayList<ControlLayerInfo> getControls() {
            return controls;
        }

        public void setControls(ArrayList<ControlLayerInfo> controls) {
            this.controls = controls;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserPraSetting {
        private int columnType;
        private int columnValue;

        public UserPraSetting() {
        }

        public int getColumnType() {
            return columnType;
        }

        public void setColumnType(int columnType) {
            this.columnType = columnType;
        }

        public int getColumnValue() {
            return columnValue;
        }

        public void setColumnValue(int columnValue) {
            this.columnValue = columnValue;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReqControlNotice {
        private int applyId;
        private int layerId;
        private int roomId;
        private ReqControlUser user;

        public int getApplyId() {
            return applyId;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public ReqControlUser getUser() {
            return user;
        }

        public void setUser(ReqControlUser user) {
            this.user = user;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReqControlUser {
        private String avatar;
        private int id;
        private String nick;
        private int sex;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ControlRet {
        private ReqControlUser answerUser;
        private ReqControlUser applyUser;
        private int layerId;
        private int roomId;

        public ReqControlUser getAnswerUser() {
            return answerUser;
        }

        public void setAnswerUser(ReqControlUser answerUser) {
            this.answerUser = answerUser;
        }

        public ReqControlUser getApplyUser() {
            return applyUser;
        }

        public void setApplyUser(ReqControlUser applyUser) {
            this.applyUser = applyUser;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }
    }
}
