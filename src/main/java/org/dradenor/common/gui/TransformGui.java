/*
 * Runs a grid transformation calculator on a web view. The user keys in, or picks from stored
 * points, two points in a local grid and the same two points in a new grid. When both pairs are
 * distinct, a GridTransform is built and kept in the static gridData. Shot points are then
 * transformed through it, shown, and appended to the survey log as a CSV row. Input moves through
 * numbered entry slots registered once in setupViews: applyRecord fills a slot pair from a stored
 * point, computeResult decides what each finished entry triggers, and the popup menu routes to
 * restart, save, display and bulk file conversion.
 */
package org.dradenor.common.gui;

import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.obsania.sope2.R;
import org.obsania.sope2.StringResources;

import unnamed.AppState;
import unnamed.GridTransform;
import unnamed.JobPoint;
import unnamed.PointFileReader;
import unnamed.PointFileWriter;
import unnamed.SurveyDataLog;
import unnamed.Telemetry;
import unnamed.ValueFormatter;

public class TransformGui extends CalculatorBase
{
	/**
	 * Passed to updateFontSize each time onDisplayReady runs.
	 */
	private static int fontPadding = 17;
	/**
	 * Reassigned on every convertFile call, so it only refers to the reader of the latest
	 * conversion.
	 */
	private PointFileReader csvReader;

	/**
	 * Static, so the transform outlives the screen instance that built it and is reached by
	 * instances from createNext. In the shown code only computeResult assigns it, and only after a
	 * valid pair of point pairs, so it is null until then. Conversion, shot points and both
	 * display methods all depend on it.
	 */
	public static GridTransform gridData;
	
	/**
	 * Hands the previous screen and the activity to the base class, which keeps the chain that
	 * createNext extends.
	 */
	public TransformGui(TransformGui prev, AppCompatActivity activity)
	{
		super(prev, activity);
	}
	
	/**
	 * Converts every plain file in the documents directory with the current transform and reports
	 * how many were handed on. Names starting with "t_" are skipped, so output files from earlier
	 * runs are not converted again. Files written during this loop are never seen, because
	 * listFiles takes its snapshot before the loop.
	 */
	private void convertAllFiles()
	{
		int i;
		
		int converted = 0;
		String dirPath = AppState.documentsDir;
		File srcDir = new File(dirPath);
		File[] children = srcDir.listFiles();
		
		for (i = 0; i < children.length; i++)
		{
			if (children[i].isFile())
			{
				String fileName = children[i].getName();
				if (!fileName.startsWith("t_"))
				{
					convertFile(fileName, "t_" + fileName, false);
					// Counts each file passed to convertFile, whether or not its rows could be
					// read.
					converted++;
				}
			}
		}
		
		showMessage(converted + " files");
	}

	/**
	 * Builds one CSV row for the survey log. It holds a timestamp, then a fixed list of 19 field
	 * names, then the 19 matching values in the same order, ending without a trailing comma.
	 */
	private String buildExportRow()
	{
		long datetime = System.currentTimeMillis();
		// The pattern itself contains a comma, so the timestamp fills two comma-separated fields
		// of the row.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM,yyyy HH:mm");
		Date resultdate = new Date(datetime);
		String tempStr = sdf.format(resultdate) + ",";
		
  	tempStr = tempStr + "grids-oe,on,te,tn,twcb,tdist,ngoe,ngon,ngte,ngtn,ngtwcb,ngtdist,rot,pte,ptn,ngpte,ngptn,ngptwcb,ngptdis,";
  	
  	tempStr = tempStr + formatNumber(gridData.getOriginEast()) + ",";
    tempStr = tempStr + formatNumber(gridData.getOriginNorth()) + ",";

    tempStr = tempStr + formatNumber(gridData.getTargetEast()) + ",";
    tempStr = tempStr + formatNumber(gridData.getTargetNorth()) + ",";
    // Bearings and the rotation go through formatDms with dmsDigits, and distances through
    // formatDecimal with decimalDigits. The remaining coordinates use formatNumber.
    tempStr = tempStr + ValueFormatter.formatDms(gridData.getTargetBearing(), dmsDigits) + ",";
    tempStr = tempStr + ValueFormatter.formatDecimal(gridData.getTargetDistance(),decimalDigits) + ",";

    tempStr = tempStr + formatNumber(gridData.getNewOriginEast()) + ",";
    tempStr = tempStr + formatNumber(gridData.getNewOriginNorth()) + ",";
    tempStr = tempStr + formatNumber(gridData.getNewTargetEast()) + ",";
    tempStr = tempStr + formatNumber(gridData.getNewTargetNorth()) + ",";
    tempStr = tempStr + ValueFormatter.formatDms(gridData.getNewTargetBearing(), dmsDigits) + ",";
    tempStr = tempStr + ValueFormatter.formatDecimal(gridData.getNewTargetDistance(),decimalDigits) + ",";

    tempStr = tempStr + ValueFormatter.formatDms(gridData.getRotation(), dmsDigits) + ",";
    tempStr = tempStr + formatNumber(gridData.getPointEast()) + ",";
    tempStr = tempStr + formatNumber(gridData.getPointNorth()) + ",";
    tempStr = tempStr + ValueFormatter.formatDecimal(gridData.getNewPointEast(),decimalDigits) + ",";
    tempStr = tempStr + ValueFormatter.formatDecimal(gridData.getNewPointNorth(),decimalDigits) + ",";
    tempStr = tempStr + ValueFormatter.formatDms(gridData.getNewPointBearing(), dmsDigits) + ",";
    tempStr = tempStr + ValueFormatter.formatDecimal(gridData.getNewPointDistance(),decimalDigits);
    
    return tempStr;
	}
  
  @Override
  public void restartFirst()
  {
      // Rebuilds the popup each time, anchored on the eopm view, and shows it at once.
      toolbar = new PopupMenu(activity, activity.findViewById(R.id.eopm));
      toolbar.getMenuInflater().inflate(R.menu.eopm_trans, toolbar.getMenu());   
      toolbar.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {         	
        @Override
        public boolean onMenuItemClick(MenuItem item) 
        {
        	// Every menu choice goes through handleMenuItem. Returning true marks the click as
        	// handled whatever that method returns.
        	TransformGui.this.handleMenuItem(item);
        	toolbar.dismiss();
          return true;
        }
      });
      toolbar.show();    
  }
  
  @Override
  public void evaluateCurrent()
  {
		// Reaching the first new-grid entry starts a new section, so the earlier local-grid lines
		// are cleared from the view.
		if (current.label.compareTo(StringResources.newgridE1) == 0)
		{
			clearWebView();
		}

		// Adds a blank prompt and input line as a spacer before each prompt. The first entry, the
		// first shot entry and the first new-grid entry each open a fresh section, so they get no
		// spacer.
		if ((current != first) && 
				(current.label.compareTo(StringResources.shotLocalEast) != 0) &&
				(current.label.compareTo(StringResources.newgridE1) != 0))
		{
	  	webView.loadUrl("javascript:prompt(\"<br>\")");
			webView.loadUrl("javascript:input(\"<br>\")");
		}
  	webView.loadUrl("javascript:prompt(\"" + current.label + "\")");
  }
  
  @Override
  public void onStepComplete()
  {
  	showResults(gridData);
  }
  
	
	/**
	 * Shows the finished transform. The four local-grid inputs come with the bearing and distance
	 * between them, and the four new-grid results with their bearing and distance, then the
	 * rotation. Always returns true.
	 */
	public boolean showData()
	{
		clearWebView();

		lines = new ArrayList<CalcLine>();
		
		// Fills the derived slots from gridData before their lines are built and rendered.
		findBySlot(13).setValue(gridData.getTargetBearing());
		findBySlot(14).setValue(gridData.getTargetDistance());
		findBySlot(19).setValue(gridData.getNewTargetBearing());
		findBySlot(20).setValue(gridData.getNewTargetDistance());
		findBySlot(21).setValue(gridData.getRotation());
	
		CalcLine line;
		
		line = findBySlot(1).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
			
		line = findBySlot(2).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
	
		line = findBySlot(3).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
			
		line = findBySlot(4).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
			
		line = findBySlot(13).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
	
		line = findBySlot(14).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
	
		// The hard rule separates the result block from the input block above it.
		line = findBySlot(5).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		line.setHardRule(true);
		lines.add(line);
			
		line = findBySlot(6).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
			
		line = findBySlot(7).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
			
		line = findBySlot(8).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
			
		line = findBySlot(19).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
			
		line = findBySlot(20).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);

		line = findBySlot(21).createLine();
		line.setDisplayText("resultPrompt3");
		line.setElementType("result3");
		line.setHardRule2(true);
		lines.add(line);
			
		renderAll(lines);
    // Called before applyThemeClass, so the font size is set when the theme is applied.
    onDisplayReady();
    applyThemeClass();

		return true;
	}
  
	/**
	 * Fills the easting/northing pair of the current section from a stored point and moves input
	 * on. Which pair is filled depends only on the label of the current entry. Only the first
	 * local-grid branch and the first new-grid branch fall through to the prompt calls at the end;
	 * every other branch returns early.
	 */
	@Override
	public void applyRecord(JobPoint r)
	{
		showPrefix = true;
    String e = r.getEasting();
    String n = r.getNorthing();
    ArrayList<CalcLine> newLines;
    
    newLines = new ArrayList<CalcLine>();
    
		if ((current.label.compareTo(StringResources.localE1) == 0) ||
				(current.label.compareTo(StringResources.localN1) == 0))
		{
			// Starting over here means the first entry is the one that gets the easting, and the
			// entry after it gets the northing.
			resetToStart();
  	  current.setNumericInput(e);
			current.setHint(r.getName());
    	advanceCurrent();
  	  current.setNumericInput(n);
			current.setHint(r.getName());
    	
	    newLines.add(findBySlot(1).createLine());
	    newLines.add(findBySlot(2).createLine());
	  	showLines(newLines);
      // The next entry is the second local point. The prompt calls at the end of the method ask
      // for it.
      current = findBySlot(3);
		}
		else if ((current.label.compareTo(StringResources.localE2) == 0) ||
					   (current.label.compareTo(StringResources.localN2) == 0))
    {
			// The first local pair is shown again so the view keeps all four local lines together.
			clearWebView();
			
	    newLines.add(findBySlot(1).createLine());
	    newLines.add(findBySlot(2).createLine());
			
  	  current = findBySlot(3);
  	  current.setNumericInput(e);
			current.setHint(r.getName());
    	advanceCurrent();
  	  current.setNumericInput(n);
			current.setHint(r.getName());
			
	    newLines.add(findBySlot(3).createLine());
	    newLines.add(findBySlot(4).createLine());
	    
  		current = findBySlot(5);
  		
  		showLines(newLines);
  		
  		// The delay leaves the four local lines on screen for a second. Then the view is cleared
  		// and the first new-grid prompt is shown with the keypad.
  		Handler handler = new Handler();
  		handler.postDelayed(new Runnable()
  		{
  		  @Override
  		  public void run()
  		  {
  		  	keypadListener.hideKeypad(false);
  		  	TransformGui.this.clearWebView();
  		  	TransformGui.this.evaluateCurrent();
  		  	keypadListener.show(current);
  		  }
  		}, 1000);
  		return;
    }
		else if ((current.label.compareTo(StringResources.newgridE1) == 0) ||
						 (current.label.compareTo(StringResources.newgridN1) == 0))
    {
	  	clearWebView();

  		current = findBySlot(5);
  	  current.setNumericInput(e);
			current.setHint(r.getName());
    	advanceCurrent();
  	  current.setNumericInput(n);
			current.setHint(r.getName());
    	
	    newLines.add(findBySlot(5).createLine());
	    newLines.add(findBySlot(6).createLine());
	  	showLines(newLines);
    	// Moves past the northing just filled. The prompt calls at the end of the method then ask
    	// for the second new-grid point.
    	advanceCurrent();
    }
		else if ((current.label.compareTo(StringResources.newgridE2) == 0) ||
						 (current.label.compareTo(StringResources.newgridN2) == 0))
    {
	  	clearWebView();

	    newLines.add(findBySlot(5).createLine());
	    newLines.add(findBySlot(6).createLine());

  		// The last new-grid pair completes the input. After the one-second pause, computeResult
  		// sees the newgridN2 label that the advance below is relied on to reach.
  		current = findBySlot(7);
  	  current.setNumericInput(e);
			current.setHint(r.getName());
    	advanceCurrent();
  	  current.setNumericInput(n);
			current.setHint(r.getName());
    	
	    newLines.add(findBySlot(7).createLine());
	    newLines.add(findBySlot(8).createLine());
    	  		
  		showLines(newLines);
  		
  		Handler handler = new Handler();
  		handler.postDelayed(new Runnable()
  		{
  		  @Override
  		  public void run()
  		  {
  		  	keypadListener.hideKeypad(false);
  		  	TransformGui.this.computeResult();
  		  }
  		}, 1000);
  		return;
    }
		else if ((current.label.compareTo(StringResources.shotLocalEast) == 0) ||
						 (current.label.compareTo(StringResources.shotLocalNorth) == 0))
    {
	  	clearWebView();

  		// A picked shot point is transformed right away, with no delay, because no further input
  		// is needed.
  		current = findBySlot(22);
  	  current.setNumericInput(e);
			current.setHint(r.getName());
    	advanceCurrent();
  	  current.setNumericInput(n);
			current.setHint(r.getName());
    	
	    newLines.add(findBySlot(22).createLine());
	    newLines.add(findBySlot(23).createLine());
	  	showLines(newLines);
  		
  		keypadListener.hideKeypad(false);
  		computeResult();
  		return;
    }
    else
    {
    	return;
    }
    
    addInputLine();
    addPromptLine();
    showPrompt();
	}

	/**
	 * Reads the points from one file in the documents directory and transforms each through
	 * gridData, which must already hold a transform. Each point is written as name, new easting,
	 * new northing and the unchanged height. setPoint replaces the shared point on every row, so
	 * after the call gridData's point is the last row converted.
	 */
	public void convertFile(String in, String out, boolean showMsg)
	{
		String inPath = AppState.documentsDir + File.separator + in;
		String outPath = AppState.documentsDir + File.separator + out;
		
    // Input and output are in the work directory, the one the file picker lists. The reader and
    // writer are released in the finally block even when reading fails.
    csvReader = new PointFileReader(activity);
    csvReader.open(inPath);
    
    PointFileWriter writer = PointFileWriter.getInstance();
    writer.open(outPath);
    
		try
    {
	    for (Telemetry point : csvReader.readPoints())
	    {
	    	String name = point.getName();
	   	
	    	gridData.setPoint(point.getEasting(), point.getNorthing());
	    	double e = gridData.getNewPointEast();
	    	double n = gridData.getNewPointNorth();
	    	
	    	// Locale.ROOT keeps a point as the decimal separator whatever the device locale is.
	    	// For example, 1234.5 is written as 1234.500.
	    	DecimalFormat curFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
	   		writer.writeLine(name + "," + curFormat.format(e) + "," + curFormat.format(n) + "," + curFormat.format(point.getHeight()));
	    }
    }
    catch (Exception ex)
    {
	    showMessage(activity.getString(R.string.trans_error_csv_file_should_be_multiline));
	    // Rows written before the failure stay in the output, with this two-line placeholder after
	    // them.
	    writer.writeLine("Name,E,N,H\nName,E,N,H");
    }
    finally
    {
      // Close the reader and writer
      PointFileReader.release();
      PointFileWriter.release();
      // These steps run whether the conversion finished or failed, so the keypad and touch
      // handling are reset either way.
      host.resetKeypad();
      armTouchRestart();
      if (showMsg)
      {
      	showMessage(outPath);
      }
      System.gc();
     }  
  }
	
	/**
	 * Shows a transformed shot point. Its local coordinates come with their bearing and distance,
	 * and the new coordinates with their bearing and distance in the new grid. Slots 24 and 25 are
	 * the ones the save option reads back.
	 */
	protected void showResults(GridTransform gridInfo)
	{
		lines = new ArrayList<CalcLine>();
		clearWebView();
		
		findBySlot(26).setValue(gridInfo.getPointBearing());
		findBySlot(27).setValue(gridInfo.getPointDistance());

		findBySlot(24).setValue(gridInfo.getNewPointEast());
		findBySlot(25).setValue(gridInfo.getNewPointNorth());

		findBySlot(30).setValue(gridInfo.getNewPointBearing());
		findBySlot(31).setValue(gridInfo.getNewPointDistance());
		
		CalcLine line;
		
		line = findBySlot(22).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
			
		line = findBySlot(23).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
	
		line = findBySlot(26).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
	
		line = findBySlot(27).createLine();
		line.setDisplayText("prompt");
		line.setElementType("inputTransforms");
		lines.add(line);
	
		line = findBySlot(24).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		line.setHardRule(true);
		lines.add(line);
			
		line = findBySlot(25).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
			
		line = findBySlot(30).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
			
		line = findBySlot(31).createLine();
		line.setDisplayText("resultPrompt");
		line.setElementType("resultTransforms");
		lines.add(line);
	
		renderAll(lines);
    applyThemeClass();
	}
	
	/**
	 * Matches the item title against the localized menu strings. Only "start over" and "new point"
	 * reach the prompt at the end, and every path returns false.
	 */
	public boolean handleMenuItem(MenuItem item)
	{
		onDisplayReady();
		 
    String menuItemText = String.valueOf(item.getTitle());
    keypadListener.resumeWorker();
    
    if (menuItemText.compareTo(activity.getString(R.string.start_over)) == 0)
    {
    	clearWebView();
    	resetDisplay();
    	// Together with the prompt at the end of the method, this restarts input at the first
    	// local-grid entry.
    	current = first;
  		webView.setOnTouchListener(null); // clear for next start
    }
    else if (menuItemText.compareTo(activity.getString(R.string.save_to_database)) == 0)
    {
			JobPoint newPoint = new JobPoint();
			// Stores the displayed result text, not the numeric value, so the saved point carries
			// the same rounding as the screen.
			newPoint.setEasting(findBySlot(24).resultText);
			newPoint.setNorthing(findBySlot(25).resultText);
			AppState.currentPoint = newPoint;
      openEditor(newPoint);
      return false;
    }
    else if (menuItemText.compareTo(activity.getString(R.string.toggle_alias)) == 0)
    {
    	showPrefix = !showPrefix;
      // Re-renders the lines already built, so only the label prefix display changes.
      renderAll(lines);
      return false;
    }
		else if (menuItemText.compareTo(activity.getString(R.string.t_convert_file)) == 0)
		{
  	  Intent inputIntent = new Intent(activity, ConvertGridFileConfiguratorGUI.class);
  	  // The result of this activity returns through the activity's onActivityResult under this
  	  // request code.
  	  activity.startActivityForResult(inputIntent, 22733);
  	  return false;
		}
		else if (menuItemText.compareTo(activity.getString(R.string.t_convert_all_files)) == 0)
		{
			convertAllFiles();
	  	return false;
		}
		else if (menuItemText.compareTo(activity.getString(R.string.t_show_data)) == 0)
		{
	    showData();
	    return false;
		}
		else if (menuItemText.compareTo(activity.getString(R.string.t_show_results)) == 0)
		{
	    showResults(gridData);
	    return false;
		}
		else if (menuItemText.compareTo(activity.getString(R.string.t_new_point)) == 0)
		{
    	clearWebView();
  		webView.setOnTouchListener(null); // clear for next start
			// After resetAfter, the prompt at the end of the method asks for the shot easting.
			// That label is excluded from spacers in evaluateCurrent, so the prompt starts on a
			// clean view.
			current = findBySlot(22);
			resetAfter(current);
		}
		else if (menuItemText.compareTo(activity.getString(R.string.quit)) == 0)
		{
			clearWebView();
  		webView.setOnTouchListener(null); // clear for next start
			current = first;
		  clearPending();
		  System.gc();
      return false;
		}
		else
		{
			return false;
		}

		evaluateCurrent();
    host.setKeypadListener(this);
    
    return false;
	}

	/**
	 * Called once a result point has been saved. It shows the saved name as the hint on the two
	 * result coordinates and redisplays the results.
	 */
	public void applyResult(JobPoint savedPoint) 
  {
		findBySlot(24).setHint(savedPoint.getName());
		findBySlot(25).setHint(savedPoint.getName());
		
		showResults(gridData);
		armTouchRestart();
	}
	
	@Override
	public void onClick(View view) 
  {
	}

	@Override
	public void computeResult()
	{
		// Builds the transform only after the last new-grid coordinate. Both pairs must hold two
		// distinct points. For example, e1=100, n1=200, e2=100, n2=200 gives zero for both
		// differences, so the invalid message is shown and gridData keeps its old value.
		if (current.label.compareTo(StringResources.newgridN2) == 0)
		{
			host.resetKeypad();
			double e1 = findBySlot(1).value;
			double n1 = findBySlot(2).value;
			double e2 = findBySlot(3).value;
			double n2 = findBySlot(4).value;
			double e3 = findBySlot(5).value;
			double n3 = findBySlot(6).value;
			double e4 = findBySlot(7).value;
			double n4 = findBySlot(8).value;
			   	
	  	if ((((e1 - e2) != 0) || ((n1 - n2) != 0)) &&
	  			(((e3 - e4) != 0) || ((n3 - n4) != 0)))
	    {
	  		gridData = new GridTransform(e1,n1,e2,n2,e3,n3,e4,n4);
	  		showData();
	  		armTouchAdvance();
	    }
	  	else
	  	{
				webView.loadUrl("javascript:resultPrompt(\""+ invalidMessage +"\")");
	  	}
		}
		else  if (current.label.compareTo(StringResources.shotLocalNorth) == 0)
		{
  		// The keypad is reset shortly afterwards on the handler, not inside this call.
  		Handler handler = new Handler();
  		handler.postDelayed(new Runnable()
  		{
  		  @Override
  		  public void run()
  		  {
	  			host.resetKeypad();
  		  }
  		}, 10);

	  	armTouchRestart();
			double e = findBySlot(22).value;
			double n = findBySlot(23).value;
			gridData.setPoint(e, n);
			showResults(gridData);
			
			// The row is built after setPoint, so the logged point and its transformed values are
			// the ones just entered.
			SurveyDataLog.getInstance();
			SurveyDataLog.appendLine(buildExportRow());
		}
		else
		{
			// Any other entry simply moves on to the next one and prompts for it.
			advanceCurrent();
			evaluateCurrent();
		}
	}

	@Override
	protected CalculatorBase createNext()
	{
		return new TransformGui(this, activity);
	}

	@Override
	protected void setupViews()
	{
		if (!initialized)
		{
			// The initialized guard makes this registration run only once. Bearing and distance
			// labels are each reused for four slots, which is why the rest of the code finds
			// entries by slot and compares labels only for the unique input entries.
			pendingText = activity.getString(R.string.trans_title);
		
			CalculatorBase.addEntry(StringResources.localE1, false, false, false, 1);
			CalculatorBase.addEntry(StringResources.localN1, false, false, false, 2);
			CalculatorBase.addEntry(StringResources.localE2, false, false, false, 3);
			CalculatorBase.addEntry(StringResources.localN2, false, false, false, 4);
	
			CalculatorBase.addEntry(StringResources.newgridE1, false, false, false, 5);
			CalculatorBase.addEntry(StringResources.newgridN1, false, false, false, 6);
			CalculatorBase.addEntry(StringResources.newgridE2, false, false, false, 7);
			CalculatorBase.addEntry(StringResources.newgridN2, false, false, false, 8);
	
			CalculatorBase.addEntry(StringResources.shotLocalEast, false, false, false, 22);
			CalculatorBase.addEntry(StringResources.shotLocalNorth, false, false, false, 23);
	
			CalculatorBase.addEntry(StringResources.wcbPrompt, true, false, false, 13);
			CalculatorBase.addEntry(StringResources.wcbPrompt, true, false, false, 19);
			CalculatorBase.addEntry(StringResources.wcbPrompt, true, false, false, 26);
			CalculatorBase.addEntry(StringResources.wcbPrompt, true, false, false, 30);
	
			CalculatorBase.addEntry(StringResources.rotation, true, true, true, 21);
	
			CalculatorBase.addEntry(StringResources.distPrompt, false, false, false, 14);
			CalculatorBase.addEntry(StringResources.distPrompt, false, false, false, 20);
			CalculatorBase.addEntry(StringResources.distPrompt, false, false, false, 27);
			CalculatorBase.addEntry(StringResources.distPrompt, false, false, false, 31);
	
			CalculatorBase.addEntry(StringResources.newPointEast, false, true, true, 24);
			CalculatorBase.addEntry(StringResources.newPointNorth, false, true, false, 25);
	
			initialized = true;
		}
	}

	@Override
  public void onDisplayReady()
  {
  	// Reapplies the font size with the fixed padding whenever the display has been rebuilt.
  	updateFontSize(fontPadding);
  }
}
