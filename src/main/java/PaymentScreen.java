/*
 * Shared payment prompt. setPendingCode stores a code and makes the prompt visible, paint draws
 * the text matching that code with confirm and back labels, and handleKey either hides the prompt
 * or switches it to the life purchase. sendPayment builds a message body from the pending code
 * plus a fixed product code and sends it as an SMS through the Wireless Messaging API, returning
 * whether sending and closing succeeded. drawBottomBar and fillTranslucentRect draw a hint strip
 * with a blended black background over the game screen.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 支付界面类
 * 用于处理游戏中的支付功能，通过发送短信支付
 */
public class PaymentScreen {
    /**
     * 单例实例
     * 确保支付界面全局唯一性
     */
    private static PaymentScreen instance;
    
    /**
     * 当前待处理的支付代码
     */
    private String pendingCode;

    /**
     * 支付界面可见状态标志
     * true表示支付界面显示，false表示隐藏
     */
    private boolean visible = false;
    
    /**
     * 底部提示文本数组
     */
    private final String[] lifeHints = {
            "按7键增加生命"
    };
    
    /**
     * 生命购买界面提示文本数组
     * 包含购买信息和操作说明
     */
    private final String[] buyLifeTexts = {
            "发送短信买命", 
            "", 
            "资费:1元", 
            "确定键:发送", 
            "右软键:返回"
    };
    
    /**
     * 下一关入口界面提示文本数组
     * 包含购买信息和操作说明
     */
    private final String[] nextLevelTexts = {
            "进入精彩下一关", 
            "", 
            "资费:1元", 
            "确定键:发送", 
            "右软键:返回"
    };
    
    /**
     * 退出游戏提示界面文本数组
     * 显示游戏退出相关提示信息
     */
    private final String[] exitTexts = {
            "游戏退出", 
            "", 
            "发送消息失败!", 
            "游戏即将退出"
    };
    
    /**
     * 检查支付界面是否可见
     * 
     * @return 支付界面是否显示
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 获取当前待处理的支付代码
     * 
     * @return 支付代码字符串
     */
    public String getPendingCode() {
        return pendingCode;
    }

    /**
     * 私有构造函数，防止外部实例化
     * 采用单例模式设计
     */
    private PaymentScreen() {
        // 私有构造函数，防止外部实例化
    }
    
    /**
     * 获取PaymentScreen的单例实例
     * 
     * @return PaymentScreen的唯一实例
     */
    public static PaymentScreen getInstance() {
        // Created on the first call; later calls return the same object, so pendingCode and
        // visible are shared by every caller.
        if (instance == null) {
            instance = new PaymentScreen();
        }
        return instance;
    }
    
    /**
     * 构建支付防伪码
     * 
     * @param productCode
     * @return 完整的防伪码
     */
    private String buildCode(String productCode) {
        // The body is the prefix 303 from appendPrefix, then productCode, then 0; for example, 07
        // gives 303070.
        StringBuffer code = new StringBuffer();
        appendPrefix(code);
        code.append(productCode);
        code.append("0");
        return code.toString();
    }
    
    /**
     * 添加短代码前缀到字符串缓冲区
     * 
     * @param target 目标字符串缓冲区
     */
    private void appendPrefix(StringBuffer target) {
        target.append("3");
        target.append("03");
    }
    
    /**
     * 构建游戏产品代码
     * 
     * @return 完整的产品代码
     */
    private String buildProductCode() {
        // Constant part appended after the buildCode result: JH030050.
        StringBuffer productCode = new StringBuffer();
        productCode.append("JH");
        productCode.append("03");
        productCode.append("005");
        productCode.append("0");
        return productCode.toString();
    }
    
    /**
     * 发送短信计费
     * 
     * @return 发送消息是否成功
     */
    public boolean sendPayment() {
        String destPort = null;
        String number = "000000000";
        
        // The body is the buildCode result for the pending code followed by buildProductCode, so
        // setPendingCode must have been called first.
        boolean result = sendSms(
            number,
            buildCode(pendingCode) + buildProductCode()
        );
        return result;
    }
    
    /**
     * 发送短信
     * 
     * @param number 目标号码
     * @param code 要发送的代码
     * @return 发送是否成功
     */
    private boolean sendSms(String number, String code) {
        MessageConnection msgconn = null;
        boolean ok = true;
        
        try {
            String destination = "sms://" + number;
            
            // 创建短信提供者句柄
            msgconn = (MessageConnection) Connector.open(destination);
            // If the connection yields no text message, the method calls itself again with the
            // same arguments.
            if(null == msgconn.newMessage(MessageConnection.TEXT_MESSAGE)){
                return sendSms(number, code);
            }
    		
            // 创建短信
            TextMessage rawMsgText = (TextMessage) msgconn
                    .newMessage(MessageConnection.TEXT_MESSAGE);
            rawMsgText.setAddress(destination);
            rawMsgText.setPayloadText("" + code);
            
            // 发送短信
            msgconn.send(rawMsgText);
        } catch (IOException e) {
            // An IOException also leads to a new attempt with the same arguments, while any other
            // throwable marks the send as failed.
            return sendSms(number, code);
        } catch (Throwable t) {
            ok = false;
        } 
        
        // The result is ok only when a connection was opened and then closed without error. If
        // opening failed, msgconn is null and false is returned.
        if (msgconn != null) {
            try {
                msgconn.close();
                return ok;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 设置支付状态并显示支付界面
     * 
     * @param pendingCode 待处理的支付代码
     */
    public void setPendingCode(String pendingCode) {
        // Also makes the screen visible; handleKey uses this to switch to the life purchase.
        this.pendingCode = pendingCode;
        this.visible = true;
    }
    
    /**
     * 绘制支付界面
     * 
     * @param g 图形上下文
     */
    public void paint(Graphics g) {
        // 绘制提示消息
        g.setColor(0x000000);
        // Clears the whole 128×160 screen first so the prompt covers the game completely.
        g.fillRect(0,0,128,160);
        drawPromptText(g);
        // 绘制左软键和右软键
        g.setColor(0xffffff);
        // Labels sit on the bottom line: confirm at the left edge, and back right-aligned using
        // the small font's string width.
        g.drawString("确定",0,160- GameUtil.smallFont.getHeight(),0);
        g.drawString("返回",128 - GameUtil.smallFont.stringWidth("返回"),160- GameUtil.smallFont.getHeight(),0);
    }
    
    /**
     * 处理按键事件
     * 
     * @param keyCode 按下的键代码
     */
    public void handleKey(int keyCode) {
        switch (keyCode) {
            // Both soft keys only hide the screen; nothing is sent here.
            case -7:
            case -6:
                visible = false;
                break;
            // The character constants equal the standard MIDP key codes of the # and 7 keys.
            case '#':
            case '7':
                // #键或7键购买生命
                setPendingCode("07");
                break;
        }
    }
    
    /**
     * 绘制提示文字
     * 
     * @param g 图形上下文
     */
    private void drawPromptText(Graphics g) {
        // Code 01 shows the next-level prompt and 07 the life purchase. Each block is centred
        // vertically from its line count times the font height; for example, five lines at 12
        // pixels start at (160 - 60) / 2 = 50.
        if (pendingCode.equals("01")) {
            int startY = (160 - nextLevelTexts.length * GameUtil.smallFont.getHeight()) / 2;
            GameUtil.drawCenteredLines(g, nextLevelTexts, startY);
        } else if (pendingCode.equals("07")) {
            int startY = (160 - buyLifeTexts.length * GameUtil.smallFont.getHeight()) / 2;
            GameUtil.drawCenteredLines(g, buyLifeTexts, startY);
        } else if (pendingCode.equals("07")) {
            int startY = (160 - exitTexts.length * GameUtil.smallFont.getHeight()) / 2;
            GameUtil.drawCenteredLines(g, exitTexts, startY);
        }
    }
    
    /**
     * 绘制底部提示条
     * 
     * @param g 图形上下文
     */
    public void drawBottomBar(Graphics g) {
        // The strip is one font height per hint line, anchored to the bottom of the screen, and
        // 0x88000000 gives a partly transparent black background behind the centred text.
        fillTranslucentRect(g, 0, 160 - lifeHints.length * GameUtil.smallFont.getHeight(),
                128, lifeHints.length * GameUtil.smallFont.getHeight(), 0x88000000);
        GameUtil.drawCenteredLines(g, lifeHints, 160
                - lifeHints.length * GameUtil.smallFont.getHeight());
    }

    /**
     * 绘制半透明矩形
     * 
     * @param g 图形上下文
     * @param x 矩形左上角x坐标
     * @param y 矩形左上角y坐标
     * @param width 矩形宽度
     * @param height 矩形高度
     * @param color ARGB颜色值，包含透明度信息
     */
    public static void fillTranslucentRect(Graphics g, int x, int y, int width, int height, int color) {
        // Zero or negative sizes draw nothing, which also keeps new int[width * height] from
        // getting a zero or negative length.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fully opaque colours use a plain fillRect and alpha 0 draws nothing. Anything else is
        // drawn as an ARGB pixel buffer through drawRGB with alpha processing turned on.
        int alpha = color & 0xff000000;
        if (alpha == 0xff000000) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        } else if (alpha != 0) {
            int[] rgb = new int[width * height];
            rgb[0] = color;
            // Fills the buffer by doubling: each arraycopy copies the already filled prefix onto
            // the next block. A 128×12 buffer of 1536 pixels needs 11 copies instead of 1535
            // single writes.
            for (int fillCount = 1; fillCount < rgb.length; fillCount += fillCount) {
                int copyCount = fillCount;
                // The last copy is cut to the remaining length so it stays inside the array; at
                // 1024 of 1536 pixels it copies 512.
                if (fillCount + copyCount > rgb.length) {
                    copyCount = rgb.length - fillCount;
                }
                System.arraycopy(rgb, 0, rgb, fillCount, copyCount);
            }
            g.drawRGB(rgb, 0, width, x, y, width, height, true);
        }
    }
}
