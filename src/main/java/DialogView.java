/*
 * Shows paged speech bubbles. setDialog picks a table of pages for an id and resets to the first
 * page; for id 5 the table also depends on game.stage. paint draws the current page, and nextPage
 * advances until the last page. Each page is an array of text lines drawn centered on a 128 by 160
 * screen, with half of a shared avatar image under the bubble. setDialog must run before paint or
 * nextPage, because lines starts out null.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogView {

	private byte		dialogId;
	
    private byte pageIndex;
    private String [][] lines;
    private Font font = GameUtil.smallFont;
	private GameCanvas game;
	/**
	 * drawDialog draws the right half of this image for D1 pages, and the left half mirrored for
	 * D2 pages.
	 */
	private Image avatar;
    
	public DialogView(GameCanvas game) {
		this.game = game;
		if (avatar == null) {
			avatar = GameUtil.loadImage("/avatar.png");
		}
	}
     
	/**
	 * An id not handled in the switch, or id 5 with a stage outside 1 to 5, leaves lines as it
	 * was, but pageIndex is still reset to the first page.
	 */
	public final void setDialog(byte id) {
		this.dialogId = id;
		switch(dialogId) {
		case 1:
			lines = new String[][] {{"保存游戏成功。"}};
			break;
		case 2:
			lines = new String[][] {
						{"D1拣到仙丹一颗"},
						{"D2收集全部五颗","仙丹即可过关。"},
                        {"D1知道了，我赶","紧寻找其于的水","晶石。"},
						};
			break;
		case 3:
			lines = new String[][] {{"D2好象还有水晶","石没有拿。"},
							{"D1我还是继续回","去寻找水晶石。"}};
			break;
		case 4:
			lines = new String[][] {{"D2继续前进吧!"}};
			break;
		case 5:{		
			switch(game.stage) {
			case 1:
				lines = new String[][] {{"D2神界使者：神兽","虹，这次的任务","是去寻找被魔界"},
										{"D2军团控制的幻之","水晶石，只有完","成这次的任务你"},
										{"D2才能再次回到天","界，不然你将一"},
										{"D2直在这个世界轮","回。去吧! "},
										{"D1神兽虹：真是吃","力不讨好，神界","老派这种痛苦的"},
										{"D1任务给我。希望","下次不要有这种", "难办的任务了!"},
										{"D1神界使者：去吧!", "神界恭候佳音!"}};
				break;
			case 2:
				lines = new String[][] {{"D1神兽虹：怎么这","个世界变得那么"},
										{"D1混乱，得赶紧找","回幻之水晶石。"}};
				break;
			case 3:
				lines = new String[][] {{"D2神界使者： 神兽","虹快点，时间不"},
										{"D2多了，世界开始","崩溃了。"},
										{"D1神兽虹： 知道了","D1不要再罗嗦了。"}};
				break;
			case 4:
				lines = new String[][] {{"D2神界使者： 神兽","虹，现在你已"},
										{"D2深入敌界，前面","更加危险重重。"},
										{"D1神兽虹： 知道了","我会小心的。"}};
				break;
			case 5:
				lines = new String[][] {{"D2神界使者： 你已","进入隐藏关，更"},
										{"D2大的挑战在等","着你。"},
										{"D1神兽虹：保证完","成任务。"}};
				break;
			}
			break;
		}
		case 6:
			lines = new String[][] {{"D2神兽虹，当能量","槽满时，按下3键","可以召唤必杀。"},{"D1知道了，谢谢","提醒。"}};
			break;
		}

        pageIndex = 0;
    }
    
    public final void paint(Graphics g) {
        drawDialog(g, lines);
    }
   
    private final void drawBubble(Graphics g, int x, int y, int w, int h) {
    	g.setColor(0x0);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(0xffffff);
        g.drawRoundRect(x, y, w, h, 10, 10);
    }
    
    private final void drawDialog(Graphics g, String[][] str) {
        // Bubble height adds one spare line of padding: with a 12-pixel font and a 3-line page, bh
        // = 48 and by = (160 - 48) / 2 = 56, so text starts at 62.
        int bh = font.getHeight() * (str[pageIndex].length + 1);
        // Width comes from a fixed reference string plus 20 pixels, so every page has the same
        // width; bx centers it on a 128-pixel-wide screen.
        int bw = font.stringWidth("成这次的任务你") + 20;
        int bx = (128 - bw) / 2;
        int by = (160 - font.getHeight() * (str[pageIndex].length + 1)) / 2 ;
        drawBubble(g, bx, by, bw, bh);
        GameUtil.drawTextLines(g, str[pageIndex], 0,
                str[pageIndex].length, by + font.getHeight() / 2, font, 0xff0000);
        
        // "D1" 开头的对白在左侧显示头像，"D2" 开头的在右侧
        if(1 != dialogId){
	        // Only the first line of the page is tested, and indexOf matches the marker anywhere
	        // in it; the avatar is placed just under the bubble at by + bh.
	        if(str[pageIndex][0].indexOf("D1") != -1){
	        	GameUtil.drawImageClipped(g, avatar, bx, by + bh, 
	        							  avatar.getWidth() / 2, 0, 
	        							  avatar.getWidth() / 2, avatar.getHeight());
	        }else if(str[pageIndex][0].indexOf("D2") != -1){
	        	GameUtil.drawImageMirrored(g, avatar, 
	        			                   bx + bw - avatar.getWidth() / 2, by + bh, 
	        							   0 , 0, 
	        							   avatar.getWidth() / 2, avatar.getHeight());
	        }
        }
    }
 
    /**
     * Returns false without moving when already on the last page, so repeated calls stay there.
     */
    public final boolean nextPage() {
        if (pageIndex < lines.length - 1) {
            pageIndex ++;
            return true;
        }
        return false;
    }
}
