/*
 * Steps a sprite through an array of frame images and draws the current frame. advance moves the
 * frame at a rate set by ticksPerFrame, either cycling back to loopStart or stopping at loopEnd.
 * drawAtPosition uses the stored position, while draw takes one per call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimation {
  Image[] frames;
  int currentFrame=0;
  boolean visible;
  boolean looping=false;
  int loopStart=0;
  int loopEnd=0;
  int tickCount;
  int ticksPerFrame=0;
  int drawX=0;
  int drawY=0;
  /**
   * currentFrame starts at 0, not at loopStart. Call setLoopRange to jump to the start of the
   * range.
   */
  public SpriteAnimation(Image[] frames,boolean loop,int x,int y,
      int loopStart,int loopEnd,int ticksPerFrame) {
    visible = false;
    tickCount = 0;
    this.frames = frames;
    this.looping = loop;
    visible = true;
    this.loopStart = loopStart;
    this.loopEnd = loopEnd;
    this.ticksPerFrame=ticksPerFrame;
    setPosition(x, y);
  }

  public void advance() {
    tickCount ++ ;
    // The counter runs 1..ticksPerFrame, then wraps to 0, so the frame moves once every
    // ticksPerFrame+1 calls. With 2, the counts go 1, 2 (advance), 0, 1, 2 (advance); with 0, the
    // frame moves on every call.
    if(tickCount>ticksPerFrame){
        tickCount=0;
    }
    if(tickCount!=ticksPerFrame)
        return;
    if (looping) {
      if (currentFrame < loopEnd) {
        currentFrame += 1;
      }
      else {
        // A range of 2..4 plays 2, 3, 4, then 2 again.
        currentFrame = loopStart;
      }
    }
    else {
      if (currentFrame < loopEnd) {
        currentFrame += 1;
      }
    }
  }

  public void drawAtPosition(Graphics g,int anchor) {
    if (!visible) {
      return;
    }
    // Nothing is drawn when frames is null, the index is past the array, or the slot is null.
    if ((frames != null) && (currentFrame < frames.length)) {
      if (frames[currentFrame] != null) {
        g.drawImage(frames[currentFrame], drawX, drawY, anchor);
      }
    }
  }

  public void draw(Graphics g, int x, int y, int anchor) {
    if (!visible) {
      return;
    }
    if ((frames != null) && (currentFrame < frames.length)) {
      if (frames[currentFrame] != null) {
        g.drawImage(frames[currentFrame], x, y, anchor);
      }
    }
  }

  public void setLoopRange(int start, int end) {
    this.loopStart = start;
    this.loopEnd = end;
    this.currentFrame=this.loopStart;
  }

  public void setLooping(boolean loop) {
    this.looping = loop;
  }
  public void setFrames(Image[] frames,boolean loop,int x,int y,
      int loopStart,int loopEnd,int ticksPerFrame){
      // currentFrame and tickCount keep their old values; call setLoopRange to restart at
      // loopStart.
      this.frames = frames;
      this.looping = loop;
      visible = true;
      this.loopStart = loopStart;
      this.loopEnd = loopEnd;
      this.ticksPerFrame =ticksPerFrame;
      setPosition(x, y);
  }
  public void setPosition(int x,int y){
        this.drawX=x;
        this.drawY=y;
  }
  public void hide(){
          this.visible=false;
  }
}
