/*
 * Maps a JSON response onto nested objects: a Response holding a request id and an Error with a
 * code and a message. Gson fills fields by their exact names, so the capitalised field names must
 * match the JSON keys.
 */
package com.fenbelix.wz.shibie.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * @Describe 转文字 响应实体
 */
public class ToTextModel {
    private ResponseModel Response;

    /**
     * 将json字符串转化为实体
     */
    public static ToTextModel getGsonModel(String json) {
        // An empty string returns null without parsing. Any parse exception is printed rather than
        // thrown and also gives null, so callers must check for null.
        if (json.isEmpty()) return null;
        try {
            return new Gson().fromJson(json, new TypeToken<ToTextModel>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ResponseModel getResponse() {
        return Response;
    }

    public void setResponse(ResponseModel Response) {
        this.Response = Response;
    }

    public static class ResponseModel {
        private ErrorModel Error;

        private String RequestId;

        public ErrorModel getError() {
            return Error;
        }

        public void setError(ErrorModel Error) {
            this.Error = Error;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }


        public static class ErrorModel {
            private String Code;
            private String Message;

            public String getCode() {
                return Code;
            }

            public String getMessage() {
                return Message;
            }

            public void setCode(String code) {
                this.Code = code;
            }

            public void setMessage(String Message) {
                this.Message = Message;
            }
        }
    }
}
