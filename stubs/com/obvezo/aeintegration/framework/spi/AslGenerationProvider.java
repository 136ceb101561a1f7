/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.aeintegration.framework.spi;

import com.obvezo.aeintegration.core.AslGeneratorException;
import com.obvezo.aeintegration.framework.AslExecutionContext;
import com.obvezo.aeintegration.framework.AslGenerationContext;
import com.obvezo.framework.common.core.Diagnostic;
import com.spss.ae.aslhelpers.AslFunction;
import com.spss.ae.aslhelpers.AslProgram;

import java.util.List;

/** A node that adds its steps to the analytic server program, in the order of these methods. */
public interface AslGenerationProvider {
	boolean canGenerateAsl();

	void preAslGeneration(AslGenerationContext context, List<Diagnostic> diagnostics) throws AslGeneratorException;

	AslFunction generateAsl(AslProgram program, List<AslFunction> inputs, AslGenerationContext context,
			List<Diagnostic> diagnostics) throws AslGeneratorException;

	void postAslExecution(AslExecutionContext context, List<Diagnostic> diagnostics) throws AslGeneratorException;
}
