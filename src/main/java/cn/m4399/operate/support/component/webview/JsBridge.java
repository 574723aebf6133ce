/*
 * Collects named objects for a page in insertion order; adding the same name twice keeps the last
 * object.
 */
package cn.m4399.operate.support.component.webview;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收集要注入页面的 JS 对象，由 AlWebView.init 统一注入
 */
public class JsBridge {
    final Map<String, Object> interfaces = new LinkedHashMap<>();

    public void addInterface(Object object, String name) {
        interfaces.put(name, object);
    }
}
