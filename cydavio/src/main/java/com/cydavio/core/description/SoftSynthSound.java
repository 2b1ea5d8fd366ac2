/*
 * Describes one synthesized sound as a set of parameters: two oscillators plus an LFO oscillator,
 * an optional envelope, a noise level and length, a filter and an oscillator mix mode. The
 * parameters round-trip through a "generated_sound" XML element. An instance is built in one of
 * three ways: from XML through fromXML, from a length in milliseconds with fixed defaults, or as a
 * deep copy of another sound. generate() passes the whole object to SoftSynth, keeps the returned
 * NormSample as the inner sample, and imports that sample into the drumkit under the display name.
 */
package com.cydavio.core.description;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.orsnd.softsynth.Enveloppe;
import com.cydavio.core.orsnd.softsynth.OrFilter;
import com.cydavio.core.orsnd.softsynth.Oscillator;
import com.cydavio.core.orsnd.softsynth.SoftSynth;
import com.cydavio.core.sample.NormSample;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoftSynthSound extends Common {

	private static final long serialVersionUID = 1L;
	
	private static final String XMLKEY_LGR_MS = "lgr_Ms";
	private static final String XMLKEY_MAINFREQ_LEVEL = "mainfreq_level";
	private static final String XMLKEY_INSTRUMENTID = "instrument_id";
	private static final String XMLKEY_AUTOASSIGN = "autoassign";
	private static final String XMLKEY_NORMALIZE_LEVEL = "normalize_level";
	private static final String XMLKEY_OSC_MIX_MODE = "osc_mix_mode";
	
	private static final String XMLKEY_OSCILLATOR_LFO = "oscillatorLfo";
	private static final String XMLKEY_OSCILLATOR2 = "oscillator2";
	private static final String XMLKEY_OSCILLATOR1 = "oscillator1";
	private static final String XMLKEY_NOISE = "noise";
	private static final String XMLKEY_NOISE_LEVEL = "noise_level";
	private static final String XMLKEY_NOISE_LGR = "noise_lgr";
	private static final String XMLKEY_USEFILTER = "filter";
	private static final String XMLKEY_FILTER_TYPE = "filterType";
	private static final String XMLKEY_REZ = "rez";
	private static final String XMLKEY_CUTOFF = "cutoff";

	/**
	 * Values for mixOscMode, written to and read from XML as a plain integer under "osc_mix_mode";
	 * MIX_OSC_MODE_MULTP is the default both here and when the attribute is missing.
	 */
	public static final int MIX_OSC_MODE_MULTP = 0;
	public static final int MIX_OSC_MODE_ADD = 1;
	public static final int MIX_OSC_MODE_FM = 2;
	public static final int MIX_OSC_MODE_FM2 = 3;
	public static final int MIX_OSC_MODE_V1FM = 4;

	// attack, decay, sustain, release
	public static final String XMLKEY_ENVELOPPE = "enveloppe";

	/**
	 * May stay null for a sound read from XML without an "enveloppe" element, which is why toXml
	 * and the copy constructor test it before use.
	 */
	Enveloppe enveloppe;
	Oscillator oscillator1;
	Oscillator oscillator2;
	Oscillator oscillatorLfo;
	
	// source sample 
	private OrInstrument sourceSample;
	private float orSourceSampleLevel;

	// main carrier 
	private int mainFrequencyInHz;
	/**
	 * Serialized as the "lgr_Ms" attribute; fromXML uses 200 when the attribute is absent.
	 */
	private int lengthInMilliSeconds;
	private float mainFrequencyLevel;
	private boolean square;
	/**
	 * The length constructor sets 0.9, while fromXML falls back to 50 when "normalize_level" is
	 * missing.
	 */
	private float normalizeLevel;
	/**
	 * The initializer only matters until a constructor runs, because both fromXML and the copy
	 * constructor overwrite it.
	 */
	private int mixOscMode = MIX_OSC_MODE_MULTP;

	// freq modulator for Freq modulation
	private float levelF2;
	private int lgrF2;
	private int freqLfoF2;
	private float levelLfoF2;
	private boolean lfoF2;

	// noise
	private float levelNoise;
	private int lgrNoise;

	// sample 
	private float levelSample;

	// LFO part 
	private float levelLFO;
	private int freqLFO;

	private InstrumentType instrumentType;
	/**
	 * False for a sound built from a length, but true for XML that lacks the "autoassign"
	 * attribute.
	 */
	private boolean autoAssign;
	/**
	 * Null until generate() runs; the setter is private, so generate() is the only writer.
	 */
	private NormSample innerSample;
	/**
	 * Created with the object and never replaced, since there is no setter; fromXML and the copy
	 * constructor change its settings in place.
	 */
	private OrFilter orFilter = new OrFilter();

	 /** 
	     * create from Xml
	     * */
	    public SoftSynthSound(OrSong orSong, Element element) {
	       // Field initializers (orFilter, mixOscMode) run before this call, so fromXML can
	       // configure the existing filter directly.
	       this.fromXML(orSong, element);
	    }

	    /** 
	     * Create a default sound of the given length
	     * */
	    public SoftSynthSound(int lengthInMilliSecondes) {

	        // For example, a length of 250 gives the display name "Genrated_250".
	        setDisplayName("Genrated_" + lengthInMilliSecondes);
    
	        autoAssign = false;
	        
	        // The LFO oscillator differs from the other two by its -24 argument; all three pass
	        // zeros for the remaining values.
	        oscillator1 = new Oscillator("Oscillator1", 1, Oscillator.WAVE_TRIANGLE, 0, 0, 0, 0);
	        oscillator2 = new Oscillator("Oscillator2", 1, Oscillator.WAVE_SINE, 0, 0, 0, 0);
	        oscillatorLfo = new Oscillator("OscillatorLfo", 1, Oscillator.WAVE_SINE, -24, 0, 0, 0);

	        // attack, decay, sustain, release
			enveloppe = new Enveloppe(
				lengthInMilliSecondes * SongManager.getInstance().getSampleRate() / 1000.0f
			);
			// The envelope receives the length as a sample count, the milliseconds times the
			// song's sample rate divided by 1000; for example, 200 ms at 44100 gives 8820.0.
			setInstrumentType(InstrumentTypeManager.getInstance().getTypeFromName("KICK"));
	        
	        setLengthInMilliSeconds(lengthInMilliSecondes);
	
	        setNormalizeLevel(0.9f);
	        
	    }

	/**
	 * Clone an existing sound into another DEEP COPY !
	 */
	public SoftSynthSound(SoftSynthSound calledSound) {
		// Scalars are copied by value and the InstrumentType reference is shared, but the envelope
		// and the oscillators get new objects through their copy constructors. The inner sample is
		// not copied, so a clone must be generated again.
		setDisplayName(calledSound.getDisplayName());
		setLengthInMilliSeconds(calledSound.getLengthInMilliSeconds());
		setInstrumentType(calledSound.getInstrumentType());
		setMainFrequencyLevel(calledSound.getMainFrequencyLevel());
		setNormalizeLevel(calledSound.getNormalizeLevel());
		setMixOscMode(calledSound.getMixOscMode());
		setAutoAssign(calledSound.isAutoAssign());
		// A sound loaded from XML without an envelope element has none to copy.
		if (calledSound.getEnveloppe() != null) {
			setEnveloppe(new Enveloppe(calledSound.getEnveloppe()));
		}
		setOscillator1(new Oscillator(calledSound.getOscillator1()));
		setOscillator2(new Oscillator(calledSound.getOscillator2()));
		setOscillatorLfo(new Oscillator(calledSound.getOscillatorLfo()));
		setLevelNoise(calledSound.getLevelNoise());
		setLgrNoise(calledSound.getLgrNoise());
		// The four filter settings go into this object's own filter instead of sharing the
		// source's instance, so later edits to either filter leave the other alone.
		orFilter.setActive(calledSound.getOrFilter().isActive());
		orFilter.setResonance(calledSound.getOrFilter().getResonance());
		orFilter.setCutoff(calledSound.getOrFilter().getCutoff());
		orFilter.setFilterType(calledSound.getOrFilter().getFilterType());
	}

	@Override
    public Element toXml(Document doc) {

        // Resets the oscillator display names to fixed labels before writing, which overwrites any
        // other name they had; fromXML sets the same labels after reading.
        oscillator1.setDisplayName("oscillator1");
        oscillator2.setDisplayName("oscillator2");
        oscillatorLfo.setDisplayName("oscillatorLfo");
                
        // Floats are widened and written with Double.toString, so a normalize level of 0.9f
        // appears as "0.8999999761581421" and reads back as 0.9f.
        Element nodeSound = doc.createElement("generated_sound");
        nodeSound.setAttribute("display_name", getDisplayName());
        nodeSound.setAttribute(XMLKEY_AUTOASSIGN, Boolean.toString(this.isAutoAssign()));
        nodeSound.setAttribute(XMLKEY_LGR_MS, 
        		Integer.toString(getLengthInMilliSeconds()));
        nodeSound.setAttribute(XMLKEY_INSTRUMENTID, 
        		getInstrumentType().getInstrumentIdString());
        nodeSound.setAttribute(XMLKEY_MAINFREQ_LEVEL, 
        		Double.toString(getMainFrequencyLevel()));
        nodeSound.setAttribute(XMLKEY_NORMALIZE_LEVEL, 
        		Double.toString(getNormalizeLevel()));
        nodeSound.setAttribute(XMLKEY_OSC_MIX_MODE, Integer.toString(getMixOscMode()));

        // The reader finds each oscillator by tag name, not by position, so the order of these
        // appends does not matter to fromXML.
        nodeSound.appendChild(getOscillator1().toXml(doc));
        nodeSound.appendChild(getOscillator2().toXml(doc));
        nodeSound.appendChild(getOscillatorLfo().toXml(doc));
        
		// With no envelope, no element is written, and a sound rebuilt from this XML keeps a null
		// envelope.
		if (getEnveloppe() != null) {
			nodeSound.appendChild(getEnveloppe().toXml(doc));
		}

   
        // Noise is stored as its own child element holding its level and length.
        Element noiseL = doc.createElement(XMLKEY_NOISE);
        noiseL.setAttribute(XMLKEY_NOISE_LEVEL, Double.toString(getLevelNoise()));
        noiseL.setAttribute(XMLKEY_NOISE_LGR, Integer.toString(getLgrNoise()));
        nodeSound.appendChild(noiseL);
        
        // The element and its active-flag attribute share the name "filter", so fromXML reads the
        // flag from the element it located by that same name.
        Element filter = doc.createElement(XMLKEY_USEFILTER);
        filter.setAttribute(XMLKEY_USEFILTER, Boolean.toString(this.orFilter.isActive()));
        filter.setAttribute(XMLKEY_CUTOFF, Integer.toString(this.orFilter.getCutoff()));
        filter.setAttribute(XMLKEY_REZ, Integer.toString(this.orFilter.getResonance()));
        filter.setAttribute(XMLKEY_FILTER_TYPE, Integer.toString(this.orFilter.getFilterType()));
        
        nodeSound.appendChild(filter);

        return nodeSound;
    
    }
	
	  protected void fromXML(OrSong orSong, Element element) {
		
	        // When "display_name" is absent, its default "noname inst" contains "noname", so the
	        // code falls back to the trimmed "name" value and finally to "nonname noname". A
	        // stored name such as "my noname kick" also triggers this fallback.
	        setDisplayName(getXmlTagAsString(element, "display_name", "noname inst"));
	        if (getDisplayName().contains("noname")) {
	        	setDisplayName(getXmlTagAsString(element, "name", "nonname noname").trim());
	        }
  			// Missing attributes fall back to these defaults: autoAssign true, length 200 ms,
  			// instrument "bass", both levels 50 and mix mode MULTP.
  			setAutoAssign(getXmlTagAsBoolean(element, XMLKEY_AUTOASSIGN, true));
	    	setLengthInMilliSeconds(getXmlTagAsInteger(element, XMLKEY_LGR_MS, 200));
	    	String instrumentId = getXmlTagAsString(element, XMLKEY_INSTRUMENTID, "bass");
	    	setInstrumentType(InstrumentTypeManager.getInstance().getTypeFromName(instrumentId));
	    	setMainFrequencyLevel(getXmlTagAsFloat(element, XMLKEY_MAINFREQ_LEVEL, 50));
	    	setNormalizeLevel(getXmlTagAsFloat(element, XMLKEY_NORMALIZE_LEVEL, 50));
	    	setMixOscMode(getXmlTagAsInteger(element, XMLKEY_OSC_MIX_MODE, MIX_OSC_MODE_MULTP));

			// Read enveloppe
			Element enveloppeE = (Element) element.getElementsByTagName(XMLKEY_ENVELOPPE).item(0);
			if (enveloppeE != null) {
				setEnveloppe(new Enveloppe(orSong, enveloppeE));
			}

	        // Read oscillators, defaults when missing
			Element oscillator1E = (Element) element.getElementsByTagName(XMLKEY_OSCILLATOR1).item(0);
			if (oscillator1E != null) {
				setOscillator1(new Oscillator(orSong, oscillator1E));
				// The label is forced after parsing so that toXml and any code that looks the
				// oscillator up by name see the same value.
				getOscillator1().setDisplayName("oscillator1");
			} else {
				setOscillator1(new Oscillator("oscillator1", 1, Oscillator.WAVE_TRIANGLE, 0, 0, 2, 0));
			}

			Element oscillator2E = (Element) element.getElementsByTagName(XMLKEY_OSCILLATOR2).item(0);
			if (oscillator2E != null) {
				setOscillator2(new Oscillator(orSong, oscillator2E));
				getOscillator2().setDisplayName("oscillator2");
			} else {
				setOscillator2(new Oscillator("oscillator2", 1, Oscillator.WAVE_SINE, 0, 0, 2, 0));
			}

			Element oscillatorLfoE = (Element) element.getElementsByTagName(XMLKEY_OSCILLATOR_LFO).item(0);
			if (oscillatorLfoE != null) {
				setOscillatorLfo(new Oscillator(orSong, oscillatorLfoE));
				getOscillatorLfo().setDisplayName("oscillatorLfo");
			} else {
				// Uses the triangle wave, where the length constructor's LFO uses the sine wave.
				setOscillatorLfo(new Oscillator("oscillatorLfo", 1, Oscillator.WAVE_TRIANGLE, -24, 0, 2, 0));
			}

			// A missing noise element and missing noise attributes both yield a level and length
			// of 0.
			Element noiseE = (Element) element.getElementsByTagName(XMLKEY_NOISE).item(0);
			if (noiseE != null) {
				setLevelNoise(getXmlTagAsFloat(noiseE, XMLKEY_NOISE_LEVEL, 0));
				setLgrNoise(getXmlTagAsInteger(noiseE, XMLKEY_NOISE_LGR, 0));
			} else {
				setLevelNoise(0);
				setLgrNoise(0);
			}
	
	    	// Defaults when the element is missing: inactive, resonance 50, cutoff 10, low-pass.
	    	// These are the same defaults used for missing attributes below.
	    	Element filterE = (Element) element.getElementsByTagName(XMLKEY_USEFILTER).item(0);
	    	// Both branches give identical results for absent data, so XML without a filter
	    	// element and an empty filter element load the same settings.
	    	if (filterE == null) {
	        	orFilter.setActive(false);
	        	orFilter.setResonance(50);
	        	orFilter.setCutoff(10);
	        	orFilter.setFilterType(OrFilter.FILTER_TYPE_LOWPASS);
	    	} else {
	        	orFilter.setActive(getXmlTagAsBoolean(filterE, XMLKEY_USEFILTER, false));
	        	orFilter.setCutoff(getXmlTagAsInteger(filterE, XMLKEY_CUTOFF, 10));
	        	orFilter.setResonance(getXmlTagAsInteger(filterE, XMLKEY_REZ, 50));
	        	orFilter.setFilterType(getXmlTagAsInteger(filterE, XMLKEY_FILTER_TYPE, OrFilter.FILTER_TYPE_LOWPASS));
	    	}
	    }
		/**
	     * Generate the inner sample and import it into the drumkit
	     */
	    public void generate() {
	        // The sample is stored before the import, so getInnerSample() returns it even if the
	        // import fails. Calling generate() again replaces the stored sample and imports a
	        // fresh one under the current display name.
	        this.setInnerSample(SoftSynth.getInstance().generateInnerSample(this));
	        NormSample normSound = this.getInnerSample();
	        DrumkitManager.getInstance().importFromNormSample(normSound, getDisplayName());
	    }

		public Enveloppe getEnveloppe() {
			return enveloppe;
		}

		public void setEnveloppe(Enveloppe enveloppe) {
			this.enveloppe = enveloppe;
		}

		public void setOscillator1(Oscillator oscillator1) {
			this.oscillator1 = oscillator1;
		}

		public void setOscillator2(Oscillator oscillator2) {
			this.oscillator2 = oscillator2;
		}						

		public OrInstrument getSourceSample() {
			return sourceSample;
		}

		public void setSourceSample(OrInstrument sourceSample) {
			this.sourceSample = sourceSample;
		}

		public float getOrSourceSampleLevel() {
			return orSourceSampleLevel;
		}

		public void setOrSourceSampleLevel(float orSourceSampleLevel) {
			this.orSourceSampleLevel = orSourceSampleLevel;
		}

		public int getMainFrequencyInHz() {
			return mainFrequencyInHz;
		}

		public void setMainFrequencyInHz(int mainFrequencyInHz) {
			this.mainFrequencyInHz = mainFrequencyInHz;
		}

		public int getLengthInMilliSeconds() {
			return lengthInMilliSeconds;
		}

		public void setLengthInMilliSeconds(int lengthInMilliSeconds) {
			this.lengthInMilliSeconds = lengthInMilliSeconds;
		}

		public float getMainFrequencyLevel() {
			return mainFrequencyLevel;
		}

		public void setMainFrequencyLevel(float mainFrequencyLevel) {
			this.mainFrequencyLevel = mainFrequencyLevel;
		}

		public float getLevelF2() {
			return levelF2;
		}

		public void setLevelF2(float levelF2) {
			this.levelF2 = levelF2;
		}

		public int getLgrF2() {
			return lgrF2;
		}

		public void setLgrF2(int lgrF2) {
			this.lgrF2 = lgrF2;
		}

		public int getFreqLfoF2() {
			return freqLfoF2;
		}

		public void setFreqLfoF2(int freqLfoF2) {
			this.freqLfoF2 = freqLfoF2;
		}

		public float getLevelLfoF2() {
			return levelLfoF2;
		}

		public void setLevelLfoF2(float levelLfoF2) {
			this.levelLfoF2 = levelLfoF2;
		}

		public float getLevelNoise() {
			return levelNoise;
		}

		public void setLevelNoise(float levelNoise) {
			this.levelNoise = levelNoise;
		}

		public int getLgrNoise() {
			return lgrNoise;
		}

		public void setLgrNoise(int lgrNoise) {
			this.lgrNoise = lgrNoise;
		}

		public float getLevelSample() {
			return levelSample;
		}

		public void setLevelSample(float levelSample) {
			this.levelSample = levelSample;
		}

		public float getLevelLFO() {
			return levelLFO;
		}

		public void setLevelLFO(float levelLFO) {
			this.levelLFO = levelLFO;
		}

		public int getFreqLFO() {
			return freqLFO;
		}

		public void setFreqLFO(int freqLFO) {
			this.freqLFO = freqLFO;
		}

		public boolean isSquare() {
			return square;
		}

		public void setSquare(boolean square) {
			this.square = square;
		}

		public InstrumentType getInstrumentType() {
			return instrumentType;
		}

		public void setInstrumentType(InstrumentType instrumentType) {
			this.instrumentType = instrumentType;
		}

		public boolean isLfoF2() {
			return lfoF2;
		}

		public void setLfoF2(boolean lfoF2) {
			this.lfoF2 = lfoF2;
		}

		public NormSample getInnerSample() {
			return innerSample;
		}

		/**
		 * Private so the inner sample can only come from generate().
		 */
		private void setInnerSample(NormSample normalizedSample) {
			this.innerSample = normalizedSample;
		}

		@Override
		public String getInfos() {
			// Returns a fixed text whatever the sound's parameters are.
			return "no infos generatedsounds";
		}

		public float getNormalizeLevel() {
			return normalizeLevel;
		}

		public void setNormalizeLevel(float normalizeLevel) {
			this.normalizeLevel = normalizeLevel;
		}

		public Oscillator getOscillator1() {
			return oscillator1;
		}

		public Oscillator getOscillator2() {
			return oscillator2;
		}

		public int getMixOscMode() {
			return mixOscMode;
		}

		public void setMixOscMode(int mixOscMode) {
			this.mixOscMode = mixOscMode;
		}

		public Oscillator getOscillatorLfo() {
			return oscillatorLfo;
		}

		public void setOscillatorLfo(Oscillator oscillatorLfo) {
			this.oscillatorLfo = oscillatorLfo;
		}

		public boolean isAutoAssign() {
			return autoAssign;
		}

		public void setAutoAssign(boolean autoAssign) {
			this.autoAssign = autoAssign;
		}

		/**
		 * Returns the live filter, so changes made through it alter this sound and what toXml
		 * writes.
		 */
		public OrFilter getOrFilter() {
			return orFilter;
		}

		
	
	
}
