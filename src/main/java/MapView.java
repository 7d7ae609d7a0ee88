/*
 * Holds the scrolling tile map for the current stage. init loads images, reads a ground layer and
 * an overlay layer from resources named by the stage number followed by 0 or 1, and sets a
 * starting view. drawMap moves the view toward a target chosen from the player's direction and
 * then draws both layers; drawHud draws the status bar; canMove tests the player against overlay
 * tiles near the view. viewX and viewY are shared by drawing, isInView, the screen conversions and
 * collision, and are what saveState and loadState persist. init must run before drawMap or
 * canMove, because the tile arrays start null.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapView {
	
	private GameCanvas	game;
	
	private final int baseX = 0, baseY = 0; 
	private final int livesX = 10 * 3 + 2, livesY = 4;

	/** 基本图片 */
	private Image bloodImage, numberImage, lifeImage, powerImage;
	private final int lifeStartX = 60, lifeY = 4;
	private final int scoreX = 137, scoreY = 6;
	private final int powerX = 24, powerY = 12;

	public int viewX, viewY;
	
	/** 地图数据 */
	private byte[][] groundTiles, overlayTiles;
	
	/** 所有图片 */
	private Image[] tileImages;
	private Image[] extraTileImages;
	
	/** 滚动的目标坐标 */
	private int scrollX = 0, scrollY = 0;
	
	
	/**
	 * Registers this instance in the static Sprite.map field; constructing another MapView
	 * replaces it.
	 */
	public MapView(GameCanvas game) {
		this.game = game;
		Sprite.map = this;
	}
	
	public final int toScreenX(int x) {
		return x - viewX;
	}
	
	public final int toScreenY(int y) {
		return y - viewY;
	}
	
	/**
	 * Treats a sprite's x as its left edge and y as its bottom edge: it is in view when the
	 * rectangle from (x, y - height) to (x + width, y) overlaps the 128 by 160 screen.
	 */
	public final boolean isInView(Sprite s) { 
		return s.x + s.width > viewX && s.x < viewX + 128 &&
		       s.y - s.height < viewY + 160 && s.y > viewY;
	}
	
	/**
	 * Writes only the view position as two ints, x then y, which loadState reads back in the same
	 * order; errors are printed and swallowed.
	 */
	public final void saveState(DataOutputStream dout) {
		try {
			dout.writeInt(viewX);
			dout.writeInt(viewY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void loadState(DataInputStream din) {
		try {
			viewX = din.readInt(); 
			viewY = din.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public final void loadGroundMap(int mapNum) {
		try {
			// The resource name is the stage number followed by 0, so stage 3 reads "30"; the
			// stream holds a row count, a column count, then one short per tile, row by row.
			DataInputStream dis = new DataInputStream(Class.forName("GameMIDlet")
					.getResourceAsStream(mapNum + "" + 0 ));
			short rows = dis.readShort();
			short columns = dis.readShort();
			groundTiles = new byte[rows][columns];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					short one = dis.readShort();
					// Values of 128 or more are shifted down by 150 to fit in a byte: 140 is
					// stored as -10, and drawTiles adds 150 back to negative values, restoring
					// 140.
					if (one >= 128) {
						groundTiles[i][j] = (byte) (one - 150);
					} else {
						groundTiles[i][j] = (byte) one;
					}
				}
			}
			dis.close();
		} catch (Exception e) {
			System.out.println("File Not Found");
		}
	}
	
	public final void loadOverlayMap(int mapNum) {
		try {
			DataInputStream dis = new DataInputStream(Class.forName("GameMIDlet")
					.getResourceAsStream(mapNum + "" + 1 ));
			short rows = dis.readShort();
			short columns = dis.readShort();
			overlayTiles = new byte[rows][columns];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					short one = dis.readShort();
					if (one >= 128) {
						overlayTiles[i][j] = (byte) (one - 150);
					} else {
						overlayTiles[i][j] = (byte) one;
					}
				}
			}
			dis.close();
		} catch (Exception e) {
		}
	}
	
    public final void init() {
    	// Images are loaded once and kept across stages; each call reloads only the map layers and
    	// the start view.
    	if (tileImages == null) {
    		tileImages = GameUtil.splitImage(GameUtil.loadImage("/element.png"), 6, 10);
        }
    	
        if (extraTileImages == null) {
        	extraTileImages = GameUtil.splitImage(GameUtil.loadImage("/element1.png"), 6, 10);
        }
        
    	/** 初始化信息条 */
    	if (bloodImage == null) {
    		bloodImage = GameUtil.loadImage("/blood.png");
    	}
    	if (numberImage == null) {
    		numberImage = GameUtil.loadImage("/number.png");
    	}
    	if (lifeImage == null) {
    		lifeImage = GameUtil.loadImage("/life.png");
    	}
    	if (powerImage == null) {
    		powerImage = GameUtil.loadImage("/powerE.png");
    	}
       
        loadGroundMap(game.stage);
        loadOverlayMap(game.stage);
        
        /** 读入场景的初始化坐标 */
        switch(game.stage) {
        case 2:
        	viewX = 32;
        	viewY = 303;
        	break;
        case 3:
        	viewX = 0;
        	viewY = 0;
        	break;
        case 4:
        	viewX = 0;
        	viewY = 0;
        	break;
        case 5:
        	viewX = 0;
        	viewY = 512 - 160;
        	break;
        default:
        	viewX = 0;
        	viewY = 0;
        	break;
        }
        // Starting the scroll target at the view keeps the first drawMap from easing toward a
        // stale target.
        scrollX = viewX;
        scrollY = viewY;
   }
    
    public final void drawMap(Graphics g) {
    	
    	/** 判断当前视图 */
    	switch(game.player.direction) {
    	
    	/** 向左移动时调整地图左移 */
    	case 1:
			// The target puts the player 112 pixels from the left edge when moving left and 48
			// when moving right, leaving more room ahead; the vertical cases do the same with 140
			// and 80 on the 160-pixel height.
			scrollX = game.player.x - 112;
			break;
    	/** 向右移动时调整地图右移 */
    	case 2:
			scrollX = game.player.x - 48;
			break;
    	case 3:
    		/** 向上移动时调整上移 */
    		scrollY = game.player.y - 140;
			break;
    	case 4:
    		/** 向下移动时调整下移 */
    		scrollY = game.player.y - 80;
			break;
    	/** 其它情况说明现在的坐标不变 */
    	default: 
    		break;
    	}
    	
    	/** 判断滚动后的坐标是否越界，若有，再次调整 */
    	/** 向左 */
    	if (scrollX < 0) {
    		scrollX = 0;
    	} else {
    		/** 向右 */
    		if (scrollX > groundTiles[0].length * 16 - 128) {
    			scrollX = groundTiles[0].length * 16 - 128;
    		}
    	}
    	

    	if (scrollY < 0) {//向上
    		scrollY = 0;
    	} else {
    		/** 向下 */
    		if(scrollY > groundTiles.length * 16 - 160) {
    			scrollY = groundTiles.length * 16 - 160;
    		}
    	}
    	
    	/** 视图每次向目标坐标靠近一半 */
    	viewX = (viewX + scrollX) >> 1;
    	viewY = (viewY + scrollY) >> 1;
    	
    	/** 画背景 */
    	drawTiles(g, groundTiles);
    	/** 画前景 */
    	drawTiles(g, overlayTiles);
    }
    
    /** 画地图图块 */
    private final void drawTiles(Graphics g, byte[][] data) {
  		
    	int rows = data.length;
    	// Every row is assumed to have the column count of row 0.
    	int columns = data[0].length;

    	for (int i = 0; i < rows; i++) {
    		for (int j = 0; j < columns; j++) {
    			int n = data[i][j];
    			// Reverses the byte shift applied when the layer was loaded.
    			if (n < 0) {
    				n = n + 150;
    			}
    			//0为空，其余的地图数据减一后对应图块编号
    			if (n != 0 && ((n - 1) % 11) != 10 &&
    			          ((n - 1) / 11) != 12) {
    				/**计算图块的左上角坐标 */
    				int drawX = j * 16 - viewX;
					int drawY = i * 16 - viewY;
					
    				// Draws only tiles that overlap the 128 by 160 screen; a tile 15 pixels past
    				// the left edge is still drawn.
    				if ((drawX > -16 && drawX < 128) && 
    						(drawY > -16 && drawY < 160)) {
						// Map numbers count tiles in rows of 11, and index repacks them into rows
						// of 10 after the 11th column is skipped above: n = 25 gives n - 1 = 24,
						// column 2, row 2, index 2 + 20 = 22.
						int index = (n - 1) % 11 +
								((n - 1) / 11) * 10;
						// Indexes past the first tile set continue into the second, so index
						// tileImages.length maps to extraTileImages[0].
						if(index < tileImages.length) {
							g.drawImage(tileImages[index], drawX, drawY, 0);
						} else {
							g.drawImage(extraTileImages[index - tileImages.length], drawX, drawY, 0);
						}
    				}
    			}
    		}
    	}
    }
    
    public void drawHud(Graphics g) {
    	//画血条地图
    	g.drawImage(bloodImage, 0,0, 0);
    	
    	//画命数
        if (game.phase > 0) {
        	// With a length of 1 only the last digit shows, so 12 draws as 2; a phase of 0 or less
        	// draws nothing.
        	drawNumber(g, game.phase, 1, livesX, livesY);
        }
        
    	//画生命值
        for (int i = 0; i < game.player.hp; i++) {
        	// Draws one icon per hit point, 13 pixels apart, starting at x = 60.
        	g.drawImage(lifeImage, lifeStartX + i * 13, lifeY, 0);
        }
        
        //画分数
        drawNumber(g, game.score, 5, scoreX, scoreY);
        
    	//画能量条底图
        g.drawImage(powerImage, powerX,powerY, 0);
        
        //画能量条
        g.setColor(0xff0000);
        // Scales energy from 0 to 500 onto 0 to 31 pixels, so 250 gives 15. The width is not
        // capped.
        g.fillRect(powerX + 1,powerY + 1,(game.player.energy * 31) / 500, 2);
    }
    
    /**
     * Returns false as soon as any tested overlay tile blocks the player's current direction, and
     * true otherwise. Tiles are 16 pixels square, and the tests take the player's x as its left
     * edge, y as its bottom, and its width as 18 pixels.
     */
    public boolean canMove(Player player) {
		/** 检测现在和下一刻的位置是否重合 */
		for(int i = 0; i < overlayTiles.length; i++) {
			/** 计算行线坐标 */
			int vLineY = i * 16;
			for(int j = 0; j < overlayTiles[0].length; j++) {
				/** 计算列线坐标 */
				int vLineX = j * 16;
				
				// Tests only non-empty tiles in a window around the view; a tile row starting
				// exactly at viewY is skipped by the <= test.
				if(overlayTiles[i][j] == 0 || vLineX <= viewX - 16 || 
						vLineX >= viewX + 128 || 
						vLineY <= viewY || 
						vLineY >= viewY + 160) continue;

				//主角靠近这些图块时放宽碰撞的高度范围
				int footHeight = 0;
				// Raw byte values are compared here, not the restored numbers that drawTiles uses.
				// For these values, when the player is near the tile, footHeight of 6 lowers the
				// top of the vertical range in the left, right and down tests by 6 pixels.
				if(	overlayTiles[i][j] == 70 || overlayTiles[i][j] == 78 || overlayTiles[i][j] == 79 
				 || overlayTiles[i][j] == 80 || overlayTiles[i][j] == 81 || overlayTiles[i][j] == 92) {
			        if((player.x + 18 >= vLineX &&
			            player.x <= vLineX && 
			            player.y >= vLineY-10 &&
			            player.y <= vLineY+8+22)){
			            	footHeight = 6;
			            }
				}
				
				switch(player.direction) {
				// Left blocks when the player's left edge lies within the tile's 16 columns and y
				// runs from vLineY + 6 - footHeight to vLineY + 26; a tile at y 32 blocks y from
				// 38 to 58 when footHeight is 0.
				case 1:
					/** 向左 */
					if(player.x <= vLineX + 16 &&
				        player.x >= vLineX && 
				        player.y >= vLineY+6-footHeight &&
				        player.y - 10 <= vLineY+8+8){
						return false;
					}
					break;
				// Right uses the same y range, but x runs from vLineX - 18 to vLineX, so the
				// player's 18-pixel span touches the tile's left side.
				case 2:
					/** 向右 */
					if((player.x + 18 >= vLineX &&
				        player.x <= vLineX && 
				        player.y >= vLineY+6-footHeight &&
				        player.y - 10 <= vLineY+8+8)){
						return false;
					}
					break;
				case 3:
					/** 向上 */
					if(this.viewY <= 0) {
						if(player.y < 40) {
							return false;
						}
					} else {
						// Horizontal overlap is inset by 6 pixels on each side of the tile, so the
						// player can slip past tile corners.
						if(player.x + 18 >= vLineX + 6 && 
						   player.x <= vLineX + 16 - 6&& 
						   player.y - 20 <= vLineY + 16 &&
					       player.y >= vLineY + 16) {
							return false;
						}
					}
					break;
				// Down blocks while y is between vLineY - footHeight and vLineY + 16, using the
				// same inset horizontal overlap.
				case 4:
					/** 向下 */
					if(player.x + 18 >= vLineX + 6 && 
							   player.x <= vLineX + 16 - 6&& 
							   player.y >= vLineY-footHeight &&
						       player.y - 16 <= vLineY) {
								return false;
							}
					break;
				default :
					break;
				}
			}
		}
		return true;
	}
    
    /**
	 * 画单个数字
	 */
	private final void drawDigit(Graphics g, int x, int y, int digit) {
		// Each digit is a 7 by 7 cell in numberImage, taken from x = digit * 7.
		GameUtil.drawImageClipped(g, numberImage, x, y, digit * 7, 0, 7, 7);
	}
	/**
	 * 画数字，可以定长
	 */
	private void drawNumber(Graphics g, int value, int length, int x, int y) {
		// Digits are stored least significant first in digit[0] upward and drawn in reverse, 7
		// pixels apart, so 345 with length 5 draws 00345; a longer value keeps only its low
		// digits.
		int[] digit = new int[length];
		for (int i = digit.length - 1; i >= 0; i--) {
			// Zero-filling gives the leading zeros, and since the next loop stops as soon as rest
			// reaches 0, a value of 0 draws all zeros.
			digit[i] = 0;
		}
		for (int i = 0, rest = value; rest != 0 && i < digit.length; rest /= 10) {
			digit[i++] = rest % 10;
		}
		for (int i = digit.length - 1; i >= 0; i--) {
			drawDigit(g, x + 7 * (digit.length - 1 - i), y, digit[i]);
		}
	}
}
