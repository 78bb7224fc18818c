/*
 * Runs the score pages shown by GameScreen: handleKeys reads KeyState to move between pages,
 * collect a digit string and, on confirm, hand gameState.smsSender a text carrying the current
 * points and a four-character MD5-based check code; drawMenu paints whichever page state selects
 * with the parent screen's graphics. Pages 0 to 3 share the titles array and cycle with left and
 * right, while the input, result and stats pages are reached only through soft keys. recordTime
 * and commitPoints update the time and point counters and call gameState.saveRecords, and getStats
 * and setStats flatten those counters to and from a ten-int array.
 */
package src;

import javax.microedition.lcdui.Graphics;

import game.render.KeyState;
import game.render.ResponseListener;

public class ScoreMenu implements ResponseListener, MoveData
{
    // 引用到父屏幕

    GameScreen game;

    // 排行榜状态定义

    final byte stateRank = (byte) 0;
    /**
     * Values 0 to 3 double as indexes into titles, so the page cycle can wrap using titles.length;
     * 4 to 6 have no title entry and drawMenu never looks one up for them.
     */
    final byte stateUpload = (byte) 1;
    final byte stateLogin = (byte) 2;
    final byte stateRules = (byte) 3;
    final byte stateInput = (byte) 4;
    final byte stateResult = (byte) 5;
    final byte stateStats = (byte) 6;

    // 当前状态和是否有交互按钮

    byte state;
    /**
     * When false, left and right cannot leave the upload and login pages and their arrows are not
     * drawn; the rank and rules pages ignore it.
     */
    boolean hasButtons;

    // QQ 号码

    String qqNumber = "";

    // 记录的时间，积分统计

    int[] levelTimes = new int[]{0, 0, 0, 0, 0};
    /**
     * timeStats holds latest time, best time and running total, in that order.
     */
    int[] timeStats = new int[]{0, 0, 0};
    /**
     * pointStats[0] is the committed total and pointStats[1] the points earned since the last
     * commit.
     */
    int[] pointStats = new int[]{0, 0};

    short pendingScore;
    short pendingBonus;
    byte pendingLevel;

    // 标题

    final String[] titles = new String[]
            {
                    "最高游戏分数", "QQ游戏积分", "QQ手游PK台", "积分兑换规则"
            };

    /**
     * 构造函数
     *
     * @param game 引用到父屏幕
     */

    public ScoreMenu(GameScreen game)
    {
        this.game = game;
    }

    /**
     * 排行榜中处理按键状态
     */

    void handleKeys()
    {
        // 未按上下方向键时才处理翻页和软键

        if (!KeyState.isKeyPressed(4100) && !KeyState.isKeyPressed(8448))
        {
            // 左右方向键切换标题页

            if (KeyState.isKeyPressed(16400))
            {
                // Only the four titled pages react; the input, result and stats pages ignore left
                // and right.
                switch (state)
                {
                    case stateRank:
                    case stateRules:

                        state--;
                        // Left from rank (0) gives -1, which becomes titles.length - 1 = 3, the
                        // rules page; right from rules (3) gives 4 and wraps to 0.
                        state = state < 0 ? (byte) (titles.length - 1) : state;
                        break;

                    case stateUpload:
                    case stateLogin:

                        if (hasButtons)
                        {
                            state--;
                            state = state < 0 ? (byte) (titles.length - 1) : state;
                        }
                        break;
                }
            } else if (KeyState.isKeyPressed(32832))
            {
                switch (state)
                {
                    case stateRank:
                    case stateRules:

                        state++;
                        state = state > titles.length - 1 ? (byte) 0 : state;
                        break;

                    case stateUpload:
                    case stateLogin:

                        if (hasButtons)
                        {
                            state++;
                            state = state > titles.length - 1 ? (byte) 0 : state;
                        }
                        break;
                }
            } else if (KeyState.isKeyPressed(65536))
            {
                // 左软键

                switch (state)
                {
                    case stateUpload:
                        // Confirming on the upload page opens number entry, keeping whatever
                        // qqNumber already holds.
                        state = stateInput;
                        break;

                    case stateLogin:
                        game.gameState.setState(game.gameState.nextState);
                        game.openUrl("http://g.3g.qq.com/g/s?aid=g_arenaIndex&cid=gamefile");
                        break;

                    case stateInput:

                        if (qqNumber.length() == 0)
                        {
                            qqNumber = "0";
                        }
                        // The result page starts with dialogPending 1, which drawMenu shows as the
                        // in-progress text until the value changes to 2 or 3.
                        state = stateResult;
                        game.gameState.dialogKind = 8;
                        game.gameState.dialogPending = 1;
                        // Body is the fixed prefix plus the number and current points read from
                        // game.mapView, separated by single spaces, e.g. "58 026 12345 7" for
                        // number 12345 with 7 points.
                        String s = "58 026 " + game.mapView.qqNumber + " " + game.mapView.pointStats[1];
                        Md5 m = new Md5();
                        String digest = m.md5Hex(s);

                        // 校验码取 MD5 的首尾各两位

                        String hMac = digest.substring(0, 2) + digest.substring(digest.length() - 2);
                        // Element 6 of the device info becomes the leading token of the text, and
                        // element 7 is the destination passed to smsSender.send.
                        String[] deviceInfo = game.getDeviceInfo(0);
                        // Final text: device token, space, body, space, the four-character check
                        // code, then the fixed suffix.
                        s = deviceInfo[6] + " " + s + " " + hMac + "#Z600";
                        game.gameState.smsSender.send(deviceInfo[7], s, null);
                        break;
                }
            } else if (KeyState.isKeyPressed(131072))
            {
                // 右软键

                switch (state)
                {
                    case stateRank:
                        state = stateUpload;
                        break;

                    case stateUpload:
                    case stateLogin:
                        game.gameState.setState(game.gameState.nextState);
                        break;

                    case stateRules:
                        game.gameState.setState(game.gameState.nextState);
                        break;

                    case stateInput:
                        state = stateUpload;
                        break;

                    case stateResult:

                        // dialogPending 3, shown as success, leads on to the login page, and 2,
                        // shown as failure, goes back to number entry; while it is still 1 the key
                        // does nothing.
                        if (game.gameState.dialogPending == 3)
                        {
                            state = stateLogin;
                        } else if (game.gameState.dialogPending == 2)
                        {
                            state = stateInput;
                        }
                        break;

                    case stateStats:
                        state = stateUpload;
                        break;
                }
            }
        }

        // 输入 QQ 号码时的处理

        if (state == stateInput)
        {
            // Each power-of-two mask from 1 to 512 appends the digit 0 to 9 in order; only the
            // first pressed key in this chain counts per call.
            if (KeyState.isKeyPressed(1))
            {
                qqNumber += "0";
            } else if (KeyState.isKeyPressed(2))
            {
                qqNumber += "1";
            } else if (KeyState.isKeyPressed(4))
            {
                qqNumber += "2";
            } else if (KeyState.isKeyPressed(8))
            {
                qqNumber += "3";
            } else if (KeyState.isKeyPressed(16))
            {
                qqNumber += "4";
            } else if (KeyState.isKeyPressed(32))
            {
                qqNumber += "5";
            } else if (KeyState.isKeyPressed(64))
            {
                qqNumber += "6";
            } else if (KeyState.isKeyPressed(128))
            {
                qqNumber += "7";
            } else if (KeyState.isKeyPressed(256))
            {
                qqNumber += "8";
            } else if (KeyState.isKeyPressed(512))
            {
                qqNumber += "9";
            } else if (KeyState.isKeyPressed(2048))
            {
                // *键退格

                if (qqNumber.length() <= 1)
                {
                    // Clearing a one-character entry yields the empty string, and an already empty
                    // entry stays empty instead of throwing.
                    qqNumber = qqNumber.substring(0, 0);
                } else
                {
                    qqNumber = qqNumber.substring(0, qqNumber.length() - 1);
                }
            }
        }

        // QQ 号码最多 13 个字符

        if (qqNumber.length() > 13)
        {
            // The cap runs in every state, so a digit typed beyond 13 characters is dropped in the
            // same call that added it.
            qqNumber = qqNumber.substring(0, 13);
        }
    }

    /**
     * 绘制排行榜
     */

    void drawMenu()
    {
        // Layout uses fixed coordinates: 120 is the horizontal centre, 2 and 238 sit near the left
        // and right edges, and 318 or 320 is the bottom line for soft-key labels.
        int x = 20;
        int y = 20;
        // Gold text for every page; the input page switches to white only for its entry box and
        // then restores gold.
        game.graphics.setColor(0xe9cd83);

        switch (state)
        {
            // 最高游戏分数

            case stateRank:

                game.graphics.drawString(titles[state], 120, y,
                        Graphics.HCENTER | Graphics.TOP);

                String[] levelNames = new String[]{"武松", "花月盈", "公孙胜", "鲁智深", "时迁"};

                for (int i = 0; i < levelNames.length; i++)
                {
                    // Row i + 1 below the title holds the name at x = 10 and its best time
                    // right-aligned at x = 230; five names fill rows 1 to 5, leaving row 6 for
                    // total time and 7 for points.
                    game.graphics.drawString(levelNames[i], 10,
                            y + (i + 1) * MoveData.fontLineHeight, Graphics.LEFT | Graphics.TOP);
                    game.graphics.drawString(levelTimes[i] + "秒", 230,
                            y + (i + 1) * MoveData.fontLineHeight, Graphics.RIGHT | Graphics.TOP);
                }

                game.graphics.drawString("总时间：" + timeStats[2] + "秒", 120,
                        y + 6 * MoveData.fontLineHeight, Graphics.HCENTER | Graphics.TOP);

                game.graphics.drawString("当前的QQ游戏积分：" + pointStats[1],
                        120,
                        y + 7 * MoveData.fontLineHeight, Graphics.HCENTER | Graphics.TOP);

                game.graphics.drawString("下一步", 238,
                        318, Graphics.BOTTOM | Graphics.RIGHT);

                // Arrows sit four Chinese character widths either side of the centre, so a title
                // up to eight characters wide fits between them; anchors 24 and 20 equal
                // Graphics.RIGHT|TOP and LEFT|TOP.
                drawLeftArrow(120 - 4 * MoveData.chineseCharWidth,
                        y, 24, 6);
                drawRightArrow(120 + 4 * MoveData.chineseCharWidth,
                        y, 20, 5);
                break;

            // 免费积分上传

            case stateUpload:

                game.graphics.drawString(titles[state], 120, y,
                        Graphics.HCENTER | Graphics.TOP);

                game.drawLinedText("免费上传（不含通信费）QQ游戏积分，挑战QQ手游PK台， PK英雄榜，赢取大奖！",
                        30, y + 30, 180, 0xe9cd83);

                game.graphics.drawString("免费上传", 2,
                        320, Graphics.BOTTOM | Graphics.LEFT);
                game.graphics.drawString("返回游戏", 238,
                        318, Graphics.BOTTOM | Graphics.RIGHT);

                if (hasButtons)
                {
                    drawLeftArrow(120 - 4 * MoveData.chineseCharWidth,
                            y, 24, 6);
                    drawRightArrow(120 + 4 * MoveData.chineseCharWidth,
                            y, 20, 5);
                }
                break;

            // 登陆

            case stateLogin:

                game.graphics.drawString(titles[state], 120, y,
                        Graphics.HCENTER | Graphics.TOP);

                game.drawLinedText("可登陆QQ手游PK台|查看QQ游戏积分排名。", 40,
                        y + 30, 160, 0xe9cd83);

                game.graphics.drawString("登陆",
                        2, 318,
                        Graphics.BOTTOM | Graphics.LEFT);
                game.graphics.drawString("取消", 238, 318,
                        Graphics.BOTTOM | Graphics.RIGHT);

                if (hasButtons)
                {
                    drawLeftArrow(120 - 4 * MoveData.chineseCharWidth,
                            y, 24, 6);
                    drawRightArrow(120 + 4 * MoveData.chineseCharWidth,
                            y, 20, 5);
                }
                break;

            // 积分兑换规则

            case stateRules:

                game.graphics.drawString(titles[state], 120, y,
                        Graphics.HCENTER | Graphics.TOP);

                game.drawLinedText("积分规则：梁山争雄模式中,每次战斗胜利打死一位敌人,剩余时间越多则分数越多.",
                        30, y + 30, 180, 0xe9cd83);

                game.graphics.drawString("返回游戏", 238,
                        318, Graphics.BOTTOM | Graphics.RIGHT);

                drawLeftArrow(120 - 4 * MoveData.chineseCharWidth,
                        y, 24, 6);
                drawRightArrow(120 + 4 * MoveData.chineseCharWidth,
                        y, 20, 5);
                break;

            // 输入 QQ 号码

            case stateInput:

                game.graphics.drawString("请输入您的QQ号参与QQ", x, y, Graphics.LEFT | Graphics.TOP);
                game.graphics.drawString("游戏积分榜排名。", x, y + MoveData.fontLineHeight,
                        Graphics.LEFT | Graphics.TOP);
                game.graphics.drawString("QQ号:", x, y + 3 * MoveData.fontLineHeight,
                        Graphics.LEFT | Graphics.TOP);
                game.graphics.drawString("*号为退格键", 120,
                        y + 4 * MoveData.fontLineHeight, Graphics.LEFT | Graphics.TOP);

                // 绘制输入的文本区域

                game.graphics.setColor(0xffffff);
                // White box behind the typed number: 50 px right of the labels, 3 px above the
                // row, 130 by 20 px, with the text drawn 5 px inside it.
                game.graphics.fillRect(x + 50, y - 3 + 3 * MoveData.fontLineHeight, 130, 20);
                game.graphics.setColor(0xe9cd83);

                game.graphics.drawString(qqNumber, x + 55, y + 3 * MoveData.fontLineHeight,
                        Graphics.LEFT | Graphics.TOP);

                game.graphics.drawString("确定", 2,
                        318, Graphics.BOTTOM | Graphics.LEFT);
                game.graphics.drawString("取消", 238, 318,
                        Graphics.BOTTOM | Graphics.RIGHT);
                break;

            // 上传结果

            case stateResult:

                String[] resultStr = new String[]
                        {
                                "积分上传中，请稍候。。。", "恭喜您，积分已成功上传！！", "积分上传失败！"
                        };

                // dialogPending maps to the texts out of order: 1 shows index 0 (uploading), 2
                // shows index 2 (failure), 3 shows index 1 (success); any other value shows no
                // message.
                if (game.gameState.dialogPending == 1)
                {
                    game.graphics.drawString(resultStr[game.gameState.dialogPending - 1], 120,
                            y, Graphics.HCENTER | Graphics.TOP);
                } else if (game.gameState.dialogPending == 2)
                {
                    game.graphics.drawString(resultStr[game.gameState.dialogPending], 120, y,
                            Graphics.HCENTER | Graphics.TOP);
                } else if (game.gameState.dialogPending == 3)
                {
                    game.graphics.drawString(resultStr[game.gameState.dialogPending - 2], 120,
                            y, Graphics.HCENTER | Graphics.TOP);
                }

                game.graphics.drawString("返回", 238,
                        318, Graphics.BOTTOM | Graphics.RIGHT);
                break;

            // 显示游戏分数

            case stateStats:

                String[] timeTitles = new String[]
                        {
                                "本次完成时间:", "最快完成时间:", "累计时间:"
                        };
                game.graphics.drawString("游戏分数", 120, y,
                        Graphics.HCENTER | Graphics.TOP);

                // Rows 1 to 3 show latest, best and total time from timeStats, and rows 4 and 5
                // the committed and current points.
                for (int i = 0; i < 3; i++)
                {
                    game.graphics.drawString(timeTitles[i] + timeStats[i] + "秒", 120,
                            y + MoveData.fontLineHeight + i * MoveData.fontLineHeight,
                            Graphics.HCENTER | Graphics.TOP);
                }

                game.graphics.drawString("已上传QQ游戏积分:" + pointStats[0] + "分", 120,
                        y + 4 * MoveData.fontLineHeight, Graphics.HCENTER | Graphics.TOP);

                game.graphics.drawString("当前的QQ游戏积分:" + pointStats[1] + "分", 120,
                        y + 5 * MoveData.fontLineHeight, Graphics.HCENTER | Graphics.TOP);

                game.graphics.drawString("下一步", 238,
                        318, Graphics.BOTTOM | Graphics.RIGHT);
                break;
        }
    }

    /**
     * 绘制左箭头
     *
     * @param x      x 坐标
     * @param y      y 坐标
     */

    void drawLeftArrow(int x, int y, int anchor, int transform)
    {
        // On odd frameTick values the left arrow moves one pixel left and the right arrow one
        // pixel right, so they jiggle outward; the painter call takes transform before anchor, the
        // reverse of this method's parameters.
        game.painter.drawImageRegion(game.rimImages[4],
                x - game.frameTick % 2, y, transform, anchor);
    }

    /**
     * 绘制右箭头
     *
     * @param x      x 坐标
     * @param y      y 坐标
     */

    void drawRightArrow(int x, int y, int anchor, int transform)
    {
        game.painter.drawImageRegion(game.rimImages[4],
                x + game.frameTick % 2, y, transform, anchor);
    }

    /**
     * 记录时间积分
     *
     * @param time         时间数值
     * @param mapNumber    关卡编号
     */
    void recordTime(short time, byte mapNumber)
    {
        // Points scale with time: 35 gives bonus 3 and adds 4 points, while anything under 10 adds
        // 1; time / 10 is narrowed to a byte, so it wraps once the quotient exceeds 127.
        byte bonus = (byte) (time / 10);
        if (bonus > 0)
        {
            pointStats[1] += bonus + 1;
        } else
        {
            pointStats[1]++;
        }

        // Keeps the larger of the stored and new time for each level, so a higher time counts as
        // better; mapNumber must be 0 to 4.
        levelTimes[mapNumber] = levelTimes[mapNumber] < time ? time : levelTimes[mapNumber];
        timeStats[0] = time;
        // Best overall time becomes the larger of the previous best and this level's best.
        timeStats[1] = levelTimes[mapNumber] < timeStats[1] ? timeStats[1] : levelTimes[mapNumber];
        timeStats[2] += time;
        game.gameState.saveRecords();
    }

    /**
     * 将当前积分计入已上传积分
     */
    void commitPoints()
    {
        // Moves the current points into the committed total, e.g. 12 committed plus 5 current
        // gives 17 and 0, then saves.
        pointStats[0] += pointStats[1];
        pointStats[1] = 0;
        game.gameState.saveRecords();
    }

    /**
     * 返回积分数值
     *
     * @return 总积分点数数组
     */
    int[] getStats()
    {
        // Returns a fresh array in the fixed order levelTimes[0..4], timeStats[0..2],
        // pointStats[0..1]; changing it does not touch this object.
        return new int[]
                {
                        levelTimes[0], levelTimes[1], levelTimes[2],
                        levelTimes[3], levelTimes[4], timeStats[0],
                        timeStats[1], timeStats[2], pointStats[0],
                        pointStats[1]
                };
    }

    /**
     * 设置积分数值
     *
     * @param data 总积分点数数组
     */
    void setStats(int[] data)
    {
        // Reads the same ten-slot order that getStats writes, so a saved array round-trips; data
        // must have at least ten elements or an ArrayIndexOutOfBoundsException is thrown.
        levelTimes[0] = data[0];
        levelTimes[1] = data[1];
        levelTimes[2] = data[2];
        levelTimes[3] = data[3];
        levelTimes[4] = data[4];
        timeStats[0] = data[5];
        timeStats[1] = data[6];
        timeStats[2] = data[7];
        pointStats[0] = data[8];
        pointStats[1] = data[9];
    }
}
